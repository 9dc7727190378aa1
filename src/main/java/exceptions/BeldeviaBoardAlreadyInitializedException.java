package exceptions;

/**
 * Carries no message or cause; the type alone identifies it.
 */
public class BeldeviaBoardAlreadyInitializedException extends BeldeviaException {
    /**
     * Esta excepción es lanzada cuando se trata de inicializar un módulo del
     * hardware Beldevia, pero este ya estaba inicializado.
     */
    public BeldeviaBoardAlreadyInitializedException() {
    	super();
    }
}
