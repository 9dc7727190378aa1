/*
 * Opens the board, binds a BootLoader to it, then asks for its version and resets it. The loader
 * is released in a finally block, so it is freed even when one of these calls throws
 * BeldeviaException.
 */
package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.BootLoader;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public abstract class TestBootLoader1 {

    public static void main(String[] args) {

        BeldeviaBoard board = new BeldeviaBoard();
        BootLoader boot = new BootLoader();
        try {
            board.init();
            boot.setBoard(board);
            boot.init();
            try {
                boot.getVersion();
                boot.reset();
            
                Thread.sleep(1);
            } finally {
                boot.release();
            }
            
           
        } catch (BeldeviaException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
          
            e.printStackTrace();
        }

    }

}
