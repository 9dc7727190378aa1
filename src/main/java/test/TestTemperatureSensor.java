/*
 * Opens the board, binds a TemperatureSensor, asks for its version and prints one temperature
 * reading. The sensor is released in finally. The value is printed only if getTemp returns without
 * throwing.
 */
package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.TemperatureSensor;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public class TestTemperatureSensor {

    public static void main(String[] args) {
        
        BeldeviaBoard board = new BeldeviaBoard();
        TemperatureSensor temperatureSensor = new TemperatureSensor();
        // Starts at 0 but is printed only after getTemp has replaced it.
        float temperature = 0;
        try {
            board.init();
            Thread.sleep(1);
            temperatureSensor.setBoard(board);
            temperatureSensor.init();
            try {
                temperatureSensor.getVersion();
                temperature = temperatureSensor.getTemp();
                System.out.println("La temperatura vale: "+temperature);
            } finally {
                temperatureSensor.release();
            }
            System.out.println("termine");
        } catch (BeldeviaException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }

    }

}
