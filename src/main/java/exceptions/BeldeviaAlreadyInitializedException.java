package exceptions;

/**
 * Extends BeldeviaInitException, so any init-failure handler also catches it.
 */
public class BeldeviaAlreadyInitializedException extends BeldeviaInitException {
    /**
     * Esta Excepcion es lanzada cuando se quiere inicializar el hardware
     * beldevia, pero ya se encuentra incializado.
     */
    public BeldeviaAlreadyInitializedException() {
        super();
    }
}
