package org.lorsavex.beldeviaLib;

import exceptions.BeldeviaBoardAlreadyInitializedException;
import exceptions.BeldeviaBoardNotInitializedException;
import exceptions.BeldeviaDllException;
import exceptions.BeldeviaException;
import exceptions.BeldeviaInitException;

import java.util.Vector;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;
import org.xvolks.jnative.exceptions.NativeException;

/**
 * The Class BeldeviaBoard.
 */
public class BeldeviaBoard {
	
	/** The Constant UNINITIALIZED. */
	protected static final int UNINITIALIZED = 0;
	
	/** The Constant INITIALIZED. */
	protected static final int INITIALIZED = 1;
	
	//Atributos
	
	/** The id board. */
	private int idBoard;
	
	/** The version. */
	private int version;
	
	/** The state. */
	private int state;
	
	/** The devices. */
	private Vector<BeldeviaDevice> devices = new Vector<BeldeviaDevice>();
	
	/** The loaded modules. */
	private Vector<String> loadedModules = new Vector<String>();
	
	
	/**
	 * Instantiates a new beldevia board.
	 */
	public BeldeviaBoard(){
		state = UNINITIALIZED;
		// Placeholder id until setIdBoard is called.
		idBoard = 11111111;
	}
	
	//CONSULTORES y MODIFICADORES
	/**
	 * Sets the id board.
	 *
	 * @param idBoard the new id board
	 */
	public void setIdBoard(int idBoard){
		this.idBoard = idBoard;
	}
	
	/**
	 * Gets the id board.
	 *
	 * @return the id board
	 */
	public int getIdBoard(){
		return idBoard;
	}
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 * @throws BeldeviaException the beldevia exception
	 */
	public String getVersion() throws BeldeviaException{
		if (state != INITIALIZED)
			throw new BeldeviaBoardNotInitializedException();
		return Integer.toString(version);
	}
	
	/**
	 * Adds the device.
	 *
	 * @param device the device
	 * @throws BeldeviaException the beldevia exception
	 */
	public void addDevice(BeldeviaDevice device) throws BeldeviaException{
		if (state != INITIALIZED)
			throw new BeldeviaBoardNotInitializedException();
		devices.add(device);
	}
	
	
	/**
	 * Release device.
	 *
	 * @param device the device
	 * @throws BeldeviaException the beldevia exception
	 */
	public void releaseDevice(BeldeviaDevice device) throws BeldeviaException{
		if (state != INITIALIZED)
			throw new BeldeviaBoardNotInitializedException();
		devices.remove(device);
	}
	
	
	/**
	 * Gets the loaded modules.
	 *
	 * @return the loaded modules
	 */
	public Vector<String> getLoadedModules(){
		return loadedModules;
	}
	
	
	/**
	 * Initializes the board.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void init() throws BeldeviaException{
		
		// init may succeed only once until release resets the state.
		if (state == INITIALIZED)
			throw new BeldeviaBoardAlreadyInitializedException();
		
		// version no es válida
		int ret = 0xFF;
		
		try {
			BeldeviaAPIWrapper.init();
			ret = BeldeviaAPIWrapper.firmwareVersion();

		} catch (NativeException e) {
			// Library load or call failures surface as BeldeviaDllException, leaving the board
			// uninitialized.
			throw new BeldeviaDllException();
		} catch (IllegalAccessException e) {
			throw new BeldeviaDllException();
		} 
		
		// A firmware version of 0xFF means the board is not connected or not detected: init
		// fails and the board stays uninitialized.
		if (ret != 0xFF){
			state = INITIALIZED;
			version = ret;
		}
		else
			throw new BeldeviaInitException();
		
	}
	
	/**
	 * Release.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void release() throws BeldeviaException{
		if (state != INITIALIZED)
			throw new BeldeviaBoardNotInitializedException();
		
		// Only the state changes; devices and loadedModules are kept.
		state = UNINITIALIZED;
	}
	
	
}
