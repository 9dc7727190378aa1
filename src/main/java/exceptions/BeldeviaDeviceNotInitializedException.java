package exceptions;

/**
 * No message or cause is stored; the type identifies the failure.
 */
public class BeldeviaDeviceNotInitializedException extends BeldeviaException {
    /**
     * Esta excepción es lanzada cuando se intenta usar el hardware
     * beldevia sin haberlo inicializado.
     */
    public BeldeviaDeviceNotInitializedException() {
    	super();
    }
}
