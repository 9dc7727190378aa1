package exceptions;

/**
 * Carries no message or cause; only the type signals it.
 */
public class BeldeviaDllException extends BeldeviaException {
    /**
     * Esta excepción es lanzada cuando ocurre un error en la DLL del hardware
     * beldevia.
     */
    public BeldeviaDllException() {
    	super();
    }
}
