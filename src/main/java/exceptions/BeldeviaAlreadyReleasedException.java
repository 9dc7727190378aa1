package exceptions;

/**
 * Extends BeldeviaReleaseException, so release-failure handlers also receive it.
 */
public class BeldeviaAlreadyReleasedException extends BeldeviaReleaseException {

    public BeldeviaAlreadyReleasedException() {
    	super();
    }

}
