package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.BeldeviaBoard;

/**
 * Esta aplicacion prueba el dispositivo testISR, pidiendole la version
 * antes y despues de una espera.
 **/

public class TestISR {

    public static void main(String[] args) {
        
        BeldeviaBoard board = new BeldeviaBoard();
        
        TestISRDevice tISRd  = new TestISRDevice();
        
        try {
            board.init();
            tISRd.setBoard(board);
            tISRd.init();
            
            try {
                // Version is asked twice, 8000 ms apart, to see that the device still answers
                // after the wait; it is released also when the board reports an error.
                tISRd.getVersion();
            
                Thread.sleep(8000);
                tISRd.getVersion();
            } finally {
                tISRd.release();
            }

        } catch (BeldeviaException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }
}
