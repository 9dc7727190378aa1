package test;

import datatypes.DataMotorWay;
import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.SteperMotor;
import org.lorsavex.beldeviaLib.TemperatureSensor;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

/**
 * Lee la temperatura periodicamente y mueve el motor paso a paso
 * cuando supera los 25 grados.
 */

public class TestAutomatic {

    public static void main(String[] args) {

        BeldeviaBoard board = new BeldeviaBoard();
        SteperMotor motor = new SteperMotor();
        TemperatureSensor temperatureSensor = new TemperatureSensor();
        float temperature = 0;
        try {
            board.init();

            motor.setBoard(board);
            temperatureSensor.setBoard(board);
            motor.init();
            temperatureSensor.init();

            motor.setVel((short) 90);

            // Polls every 500 ms without end; only a BeldeviaException leaves the loop, and the
            // motor is never released.
            while (true) {
                temperature = temperatureSensor.getTemp();
                System.out.println("La temperatura vale: "+temperature);
                // Strictly above 25, so a reading of exactly 25 does not move the motor.
                if (temperature > 25) {
                    motor.mover(DataMotorWay.DERECHA, (short) 800);
                } 

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }               
            }
            
        } catch (BeldeviaException e) {
            e.printStackTrace();
        }
    }
}
