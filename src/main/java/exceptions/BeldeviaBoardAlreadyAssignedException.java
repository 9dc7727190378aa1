/*
 * Checked exception under BeldeviaException, created without any message or cause.
 */
package exceptions;

public class BeldeviaBoardAlreadyAssignedException extends BeldeviaException {

    public BeldeviaBoardAlreadyAssignedException() {
    	super();
    }

}
