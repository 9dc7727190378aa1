package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.BeldeviaBoard;

/**
 * Aplicación de testeo del dispositivo testTpx
 **/

public class TestT0Proxy {

    public static void main(String[] args) {
        
        BeldeviaBoard board = new BeldeviaBoard();
        
        TestT0ProxyDevice tT0Proxyd  = new TestT0ProxyDevice();
        
        try {
            board.init();
            tT0Proxyd.setBoard(board);
            tT0Proxyd.init();
            
            try {
                // Version is asked twice, 8000 ms apart, to see that the device still answers
                // after the wait; it is released also when the board reports an error.
                tT0Proxyd.getVersion();
            
                Thread.sleep(8000);
                tT0Proxyd.getVersion();
            } finally {
                tT0Proxyd.release();
            }

        } catch (BeldeviaException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }
}
