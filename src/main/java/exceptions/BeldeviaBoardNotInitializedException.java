package exceptions;

/**
 * Holds no message or cause; catch it by its type.
 */
public class BeldeviaBoardNotInitializedException extends BeldeviaException {
    /**
     * Esta Excepcion es lanzada cuando se quiere utilizar un modulo de
     * hardware del beldevia, pero este no fue inicializado.
     */
    public BeldeviaBoardNotInitializedException() {
    	super();    			
    } 
}
