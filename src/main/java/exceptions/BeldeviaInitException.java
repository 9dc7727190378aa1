package exceptions;

/**
 * Base for init failures. Catching it also catches BeldeviaAlreadyInitializedException.
 */
public class BeldeviaInitException extends BeldeviaException {
    /**
     * Esta excepción es lanzada cuando se quiere acceder al USB sin haberlo
     * inicializado y el dispositivo beldevia retornó EXCEPTION_ERROR, lo cual
     * quiere decir que el BeldeVia no está conectado o no detecta al mismo.
     */
    public BeldeviaInitException() {
    	super();
    	
    }
}
