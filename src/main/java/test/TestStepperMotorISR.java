/*
 * Same sequence as the plain stepper test but with SteperMotorISR, speed 10 and 20 steps. The 20
 * loop passes make 40 rotate calls, alternating left then right. The motor is released in finally,
 * so it is freed even when a call throws BeldeviaException.
 */
package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.SteperMotorISR;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public class TestStepperMotorISR {

    public static void main(String[] args) {
        
        BeldeviaBoard board = new BeldeviaBoard();
        SteperMotorISR motor = new SteperMotorISR();
        
        try {
            board.init();
            Thread.sleep(1);
            motor.setBoard(board);
            motor.init();
            try {
                motor.getVersion();
                System.out.println("seteo la velocidad");
                motor.setVel((short) 10); 
                System.out.println("seteo cantidad de pasos");
                motor.setSteps((short) 20);           
                // Each pass issues one left and one right rotation with the speed and steps set
                // above.
                for (int i = 0; i< 20; i++){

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
