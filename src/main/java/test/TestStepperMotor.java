/*
 * Opens the board, binds a SteperMotor and sets speed 90 and 200 steps once. It then alternates
 * left and right rotations 20 times, which makes 40 rotate calls in all. The motor is released in
 * finally even if a call throws; "termine" prints only on success.
 */
package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.SteperMotor;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public class TestStepperMotor {

    public static void main(String[] args) {

        BeldeviaBoard board = new BeldeviaBoard();
        SteperMotor motor = new SteperMotor();

        try {
            board.init();
            // A 1 ms pause between opening the board and binding the motor.
            Thread.sleep(1);
            motor.setBoard(board);
            motor.init();
            try {
                motor.getVersion();
                System.out.println("seteo la velocidad");
                motor.setVel((short) 90);
                System.out.println("seteo cantidad de pasos");
                motor.setSteps((short) 200);
                // Speed and steps are set once before the loop, not again on each pass.
                for (int i = 0; i < 20; i++) {

                    System.out.println("roto izquierda");
                    motor.rotateLeft();
                    System.out.println("roto derecha");
                    motor.rotateRight();
                }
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
