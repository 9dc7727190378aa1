package org.lorsavex.beldeviaLib;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;

/**
 * The Class TemperatureSensor.
 */
public class TemperatureSensor extends BeldeviaDevice {
	
	/** The Constant IN_ENDPOINT_TYPE. */
	private static final int IN_ENDPOINT_TYPE   = BeldeviaAPIWrapper.BULK_IN;
	
	/** The Constant OUT_ENDPOINT_TYPE. */
	private static final int OUT_ENDPOINT_TYPE  = BeldeviaAPIWrapper.BULK_OUT; 
  	
	/**
	 * CONSTRUCTOR.
	 *
	 * @param moduleName the module name
	 */
	
	public TemperatureSensor(String moduleName){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE); 
		this.moduleName = moduleName;
	}
	
	/**
	 * Instantiates a new temperature sensor.
	 */
	public TemperatureSensor(){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE);
		moduleName = "temp";
	}
	
	
		
	/**
	 * Gets the temp.
	 *
	 * @return the temp
	 * @throws BeldeviaException the beldevia exception
	 */
	public float getTemp() throws BeldeviaException{
		byte[] command = new byte[2];
		byte[] respuesta = new byte[3];
		float degCtemp = 0;
		
		// Two-byte request 0x34 0x02, answered with 5 bytes.
		command[0] = 0x34;
		command[1] = 0x02;
		
		
		send(command);
		respuesta = receive(5);
		
		// Byte 1 is the low byte (masked), byte 2 the signed high byte, so negative readings
		// keep their sign.
		int rawval = (respuesta[1] & 0xFF) + (respuesta[2] << 8);
		
		// Dropping 3 low bits leaves units of 0.0625 °C, e.g. raw 0x0C80 gives 400 * 0.0625 =
		// 25.0.
		int rawtemp = (rawval >> 3);                      //temperature in 0.0625 resolution degrees C
		degCtemp = (float) (0.0625 * rawtemp);
		
		return degCtemp;
	}
	
}
