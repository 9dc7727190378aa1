/*
 * prueba opens the board, binds a BootLoader, asks for its version and calls readFlash with 2090
 * and 16. The printed lines mark progress around init and release. The loader is released in
 * finally, so the last message appears only when nothing threw.
 */
package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.BootLoader;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public class TestBootLoader2 {
    
    public void prueba(){
    
    
        
        BeldeviaBoard board = new BeldeviaBoard();
        BootLoader boot = new BootLoader();
        try {
            board.init();
            boot.setBoard(board);
            System.out.println("Antes del init");
            boot.init();
            try {
                System.out.println("Despues del init");
            
                boot.getVersion();
                boot.readFlash(2090,16);
            
                Thread.sleep(1);
            } finally {
                boot.release();
            }
           System.out.println("Despues del close");
           
        } catch (BeldeviaException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
          
            e.printStackTrace();
        }

        
        
        
        
    }

}
