package org.lorsavex.beldeviaLib;

import exceptions.BeldeviaAlreadyInitializedException;
import exceptions.BeldeviaAlreadyReleasedException;
import exceptions.BeldeviaBoardAlreadyAssignedException;
import exceptions.BeldeviaBoardNotInitializedException;
import exceptions.BeldeviaDeviceNotInitializedException;
import exceptions.BeldeviaDllException;
import exceptions.BeldeviaException;
import exceptions.BeldeviaOpenError;
import exceptions.BeldeviaReleaseException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;
import org.lorsavex.beldeviaAPIWrapper.ReadBytes;
import org.xvolks.jnative.exceptions.NativeException;

/**
 * The Class BeldeviaDevice: a module of the board, opened by its name.
 */
public abstract class BeldeviaDevice {
	
	/** The Constant RELEASED. */
	protected static final int RELEASED = 2;
	
	/** The module name, set by each subclass. */
	protected String moduleName;
	
	/** The in endpoint type. */
	private int inEndpointType;
	
	/** The out endpoint type. */
	private int outEndpointType;
	
	/** The board. */
	private BeldeviaBoard board = null;
	
	/** The handler the board gave the module. */
	private int handler;
	
	/** The state. */
	private int state = BeldeviaBoard.UNINITIALIZED;
	
	/**
	 * Instantiates a new beldevia device.
	 *
	 * @param inEndpointType the in endpoint type
	 * @param outEndpointType the out endpoint type
	 */
	public BeldeviaDevice(int inEndpointType, int outEndpointType){
		// These endpoint types are handed to openDevice by init.
		this.inEndpointType = inEndpointType;
		this.outEndpointType = outEndpointType;
	}
	
	/**
	 * Sets the board.
	 *
	 * @param board the new board
	 * @throws BeldeviaException the beldevia exception
	 */
	public void setBoard(BeldeviaBoard board) throws BeldeviaException{
		// A board can be assigned only once. A second call throws, even with the same board.
		if (this.board != null)
			throw new BeldeviaBoardAlreadyAssignedException();
		this.board = board;
	}
	
	/**
	 * Opens the module on the board.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void init() throws BeldeviaException{
		if (board == null)
			throw new BeldeviaBoardNotInitializedException();
		// A released device is in the RELEASED state, not INITIALIZED, so init may open it again.
		if (state == BeldeviaBoard.INITIALIZED)
			throw new BeldeviaAlreadyInitializedException();
		
		// addDevice fails while the board is not initialized
		board.addDevice(this);
		// If opening fails, the device is taken off the board again so the board keeps no module
		// that never opened.
		try {
			handler = BeldeviaAPIWrapper.openDevice(board.getIdBoard(), moduleName, inEndpointType, outEndpointType);
		} catch (NativeException | IllegalAccessException e) {
			board.releaseDevice(this);
			throw new BeldeviaDllException();
		}
		// A negative handler means the module could not be opened, for example for an unknown
		// module name.
		if (handler < 0){
			board.releaseDevice(this);
			throw new BeldeviaOpenError();
		}
		// The state changes only after a valid handler, so send and receive stay refused after any
		// failure.
		state = BeldeviaBoard.INITIALIZED;
	}
	
	/**
	 * Sends the data to the module.
	 *
	 * @param data the data
	 * @throws BeldeviaException the beldevia exception
	 */
	public void send(byte[] data) throws BeldeviaException{
		if (state != BeldeviaBoard.INITIALIZED)
			throw new BeldeviaDeviceNotInitializedException();
		try {
			// The whole array is sent; there is no separate length argument.
			BeldeviaAPIWrapper.sendData(handler, data, data.length);
		} catch (NativeException | IllegalAccessException e) {
			throw new BeldeviaDllException();
		}
	}
	
	/**
	 * Receives len bytes from the module.
	 *
	 * @param len the len
	 * @return the bytes
	 * @throws BeldeviaException the beldevia exception
	 */
	public byte[] receive(int len) throws BeldeviaException{
		if (state != BeldeviaBoard.INITIALIZED)
			throw new BeldeviaDeviceNotInitializedException();
		ReadBytes rb;
		try {
			rb = BeldeviaAPIWrapper.receiveData(handler, len);
		} catch (NativeException | IllegalAccessException e) {
			throw new BeldeviaDllException();
		}
		// The module did not answer: nothing was read
		if (rb.getRetVal() <= 0)
			throw new BeldeviaDllException();
		return rb.getReadBytes();
	}
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 * @throws BeldeviaException the beldevia exception
	 */
	public int getVersion() throws BeldeviaException{
		
		// Command 0 with no further bytes requests the version; a 4-byte reply is expected.
		byte[] command = new byte[1];
		byte[] version =  null;
		command[0] = 0x00;
		
		send(command);
		version = receive(4);
		
		// The version is only printed; the method always returns 1.
		System.out.println("La version es: "+version[0]+" "+version[1]+" "+version[2]+" "+version[3]);
		
		return 1;
	}
	
	/**
	 * Closes the module.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void release() throws BeldeviaException{
		if (state == RELEASED)
			throw new BeldeviaAlreadyReleasedException();
		if (state != BeldeviaBoard.INITIALIZED)
			throw new BeldeviaReleaseException();
		try {
			// The handle is closed before the device leaves the board. If closing throws, the
			// device stays on the board and stays INITIALIZED.
			BeldeviaAPIWrapper.closeDevice(handler);
		} catch (NativeException | IllegalAccessException e) {
			throw new BeldeviaDllException();
		}
		board.releaseDevice(this);
		state = RELEASED;
	}
	
}
