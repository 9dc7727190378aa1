package org.lorsavex.beldeviaLib;

import datatypes.DataMotorWay;
import exceptions.BeldeviaException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;

/**
 * The Class SteperMotor.
 */
public class SteperMotor extends BeldeviaDevice {
	
	/** The Constant IN_ENDPOINT_TYPE. */
	private static final int IN_ENDPOINT_TYPE   = BeldeviaAPIWrapper.BULK_IN;
	
	/** The Constant OUT_ENDPOINT_TYPE. */
	private static final int OUT_ENDPOINT_TYPE  = BeldeviaAPIWrapper.BULK_OUT; 
	
	/** Comandos del modulo: cada uno lleva sus valores. */
	private static final byte VEL    = 0x01;
	/**
	 * The command byte is always the first byte of each message sent to the module.
	 */
	private static final byte STEPS  = 0x02;
	private static final byte ROTATE = 0x03;
	private static final byte MOVE   = 0x04;
	
	/**
	 * CONSTRUCTOR.
	 *
	 * @param moduleName the module name
	 */
	public SteperMotor(String moduleName){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE); 
		// init opens the module by this name, so it must be set before init is called.
		this.moduleName = moduleName;
	}
	
	/**
	 * Instantiates a new steper motor.
	 */
	public SteperMotor(){
		// The default module name is "motor".
		this("motor");
	}
	
	/**
	 * Sends a command and a short, low byte first.
	 */
	private void send(byte command, short value) throws BeldeviaException{
		// The value is sent low byte first: 300 (0x012C) goes as {command, 0x2C, 0x01}. Negative
		// values go as two's complement.
		send(new byte[] {command, (byte)value, (byte)(value >> 8)});
	}
	
	/**
	 * Sets the speed.
	 *
	 * @param vel the speed
	 * @throws BeldeviaException the beldevia exception
	 */
	public void setVel(short vel) throws BeldeviaException{
		send(VEL, vel);
	}
	
	/**
	 * Sets the steps that rotateLeft and rotateRight turn.
	 *
	 * @param steps the steps
	 * @throws BeldeviaException the beldevia exception
	 */
	public void setSteps(short steps) throws BeldeviaException{
		send(STEPS, steps);
	}
	
	/**
	 * Turns the steps set to the left.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void rotateLeft() throws BeldeviaException{
		// The direction byte is taken from DataMotorWay. The step count is the one last sent with
		// setSteps.
		send(new byte[] {ROTATE, DataMotorWay.IZQUIERDA});
	}
	
	/**
	 * Turns the steps set to the right.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void rotateRight() throws BeldeviaException{
		send(new byte[] {ROTATE, DataMotorWay.DERECHA});
	}
	
	/**
	 * Moves the motor.
	 *
	 * @param direction the direction, as in DataMotorWay
	 * @param steps the steps
	 * @throws BeldeviaException the beldevia exception
	 */
	public void mover(byte direction, short steps) throws BeldeviaException{
		// The four bytes are the command, the direction, then steps low byte first, all in a
		// single message.
		send(new byte[] {MOVE, direction, (byte)steps, (byte)(steps >> 8)});
	}
	
}
