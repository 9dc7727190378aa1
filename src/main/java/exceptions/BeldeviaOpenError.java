package exceptions;

/**
 * Despite the Error name, this is a checked exception under BeldeviaException.
 */
public class BeldeviaOpenError extends BeldeviaException{
	/**
	 * Esta excepcion es lanzada cuando el beldevia retorna EXCEPTION_ERROR, ya
	 * que este error está relacionado con el USB en sí mismo y no con el
	 * beldevia.
	 */
	
	public BeldeviaOpenError(){
		super();
	}
}
