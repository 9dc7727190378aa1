/*
 * Opens the board and binds a SteperMotor after a 1 ms pause. It asks for the version, sets speed
 * 90 and makes one 200-step move to the right. The motor is released in finally, and "termine"
 * prints only when no exception reached the outer catch.
 */
package test;

import datatypes.DataMotorWay;
import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.SteperMotor;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public class TestStepperMotor2 {

    public static void main(String[] args) {

        BeldeviaBoard board = new BeldeviaBoard();
        SteperMotor motor = new SteperMotor();

        try {
            Thread.sleep(1);
            board.init();
            motor.setBoard(board);
            motor.init();
            try {
                motor.getVersion();
                System.out.println("seteo la velocidad");
                motor.setVel((short) 90);
                // One move call of 200 steps to the right at speed 90, instead of separate
                // set-steps and rotate calls.
                motor.mover(DataMotorWay.DERECHA, (short) 200);
            } finally {
                motor.release();
            }

            System.out.println("termine");
        } catch (BeldeviaException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }

    }

}
