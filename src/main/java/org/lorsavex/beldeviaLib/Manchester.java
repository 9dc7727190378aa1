package org.lorsavex.beldeviaLib;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;

/**
 * The Class Manchester.
 */
public class Manchester extends BeldeviaDevice {
	
	/** The Constant IN_ENDPOINT_TYPE. */
	private static final int IN_ENDPOINT_TYPE   = BeldeviaAPIWrapper.BULK_IN;
	
	/** The Constant OUT_ENDPOINT_TYPE. */
	private static final int OUT_ENDPOINT_TYPE  = BeldeviaAPIWrapper.BULK_OUT; 
  	
	/**
	 * CONSTRUCTOR.
	 *
	 * @param moduleName the module name
	 */
	
	public Manchester(String moduleName){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE); 
		this.moduleName = moduleName;
	}
	
	/**
	 * Instantiates a new manchester.
	 */
	public Manchester(){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE);
		moduleName = "manch";
	}
	
	
	
	
	/**
	 * Send byte.
	 *
	 * @param b the b
	 * @throws BeldeviaException the beldevia exception
	 */
	public void sendByte(byte b) throws BeldeviaException{
		byte[] command = new byte[3];
		// Three-byte frame: opcode, a zero byte, then the byte to send; 0x11 in sendByteT is the
		// other opcode.
		command[0] = 0x10;
		command[1] = 0x00;
		command[2] = b;
		
		send(command);
	}

	/**
	 * Send byte t.
	 *
	 * @param b the b
	 * @throws BeldeviaException the beldevia exception
	 */
	public void sendByteT(byte b) throws BeldeviaException{
		byte[] command = new byte[3];
		command[0] = 0x11;
		command[1] = 0x00;
		command[2] = b;
		
		send(command);
	}

	
}
