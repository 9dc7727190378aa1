package exceptions;

/**
 * Carries no message or cause; callers distinguish it by type.
 */
public class BeldeviaCloseException extends BeldeviaException {
    /**
     * Esta excepción es arrojada cuando se trata de cerrar el hardware beldevia,
     * y éste no estaba inicializado.
     */
    public BeldeviaCloseException() {
    	super();
    }

}
