package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaLib.Manchester;
import org.lorsavex.beldeviaLib.BeldeviaBoard;

public class Test1 {

	public static void main(String[] args) {
		
		BeldeviaBoard board = new BeldeviaBoard();
	    Manchester manchester = new Manchester();
	    
		try {
		    board.init();
		    
		    System.out.println("la version del firware es: " + board.getVersion());
		    
		    // The board must be initialised before the module is bound to it and initialised
		    // itself.
		    manchester.setBoard(board);
		    manchester.init();
		    try {
		        manchester.getVersion();
		        manchester.sendByte((byte)0xA7);
		        
		        // Keeps the module open for 8000 ms after sending, then releases it, also when
		        // the board reports an error.
		        Thread.sleep(8000);
		    } finally {
		        manchester.release();
		    }
		    
		} catch (BeldeviaException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	    
	}
}
