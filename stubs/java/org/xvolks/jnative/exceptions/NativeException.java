/*
 * Stand-in for JNative (not served by any registry): a library or function that
 * can't be found, or a native call that fails.
 */
package org.xvolks.jnative.exceptions;

public class NativeException extends Exception {

	public NativeException(String message, Throwable cause) {
		super(message, cause);
	}
}
