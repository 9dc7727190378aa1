/*
 * Stand-in for JNative (not served by any registry): the native types that
 * BeldeviaAPIWrapper and UsbDllAdapter pass and expect back.
 */
package org.xvolks.jnative;

public enum Type {
	/**
	 * Only INT, unlike JNative, which defines more types.
	 */
	INT
}
