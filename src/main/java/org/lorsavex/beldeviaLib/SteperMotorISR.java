package org.lorsavex.beldeviaLib;

/**
 * The Class SteperMotorISR: the interrupt-driven stepper motor, with the same commands.
 */
public class SteperMotorISR extends SteperMotor {
	
	/**
	 * Instantiates a new steper motor ISR.
	 */
	public SteperMotorISR(){
		// Opens the module named "motorISR"; every command is inherited unchanged.
		super("motorISR");
	}
	
}
