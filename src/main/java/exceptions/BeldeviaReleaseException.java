package exceptions;

/**
 * 
 * Pre condiciones PRE: hardware beldevia inicializado Post condiciones POST:
 * lanza \Usb4allRelease NoInitialized Si se quiere liberar el hardware pero no
 * esta inicializado.
 * 
 */
public class BeldeviaReleaseException extends BeldeviaException {

    /**
     * Parent of BeldeviaAlreadyReleasedException, so catching this covers both.
     */
    public BeldeviaReleaseException() {
    	super();
    	
    }
}
