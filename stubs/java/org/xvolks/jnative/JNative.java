/*
 * Stand-in for JNative (not served by any registry): one native function of a
 * shared library, looked up by its exported name and called through JNA. The
 * library is found on jna.library.path.
 */
package org.xvolks.jnative;

import java.util.ArrayList;

import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

public class JNative {

	private final Function function;

	private final ArrayList<Object> parameters = new ArrayList<Object>();

	private String retVal;

	public JNative(String library, String functionName) throws NativeException {
		try {
			function = NativeLibrary.getInstance(library).getFunction(functionName);
		} catch (UnsatisfiedLinkError e) {
			throw new NativeException(library + ": " + functionName, e);
		}
	}

	/**
	 * The type is ignored, unlike JNative, where it sets the return type. invoke always reads an
	 * int.
	 */
	public void setRetVal(Type type) {
	}

	/** Parameters are counted from 1. */
	public void setParameter(int index, Type type, String value) {
		set(index, Integer.valueOf(value));
	}

	public void setParameter(int index, Pointer pointer) {
		set(index, pointer.getMemoryBlock());
	}

	private void set(int index, Object value) {
		while (parameters.size() < index)
			parameters.add(null);
		parameters.set(index - 1, value);
	}

	public void invoke() throws NativeException, IllegalAccessException {
		try {
			retVal = Integer.toString(function.invokeInt(parameters.toArray()));
		} catch (RuntimeException | UnsatisfiedLinkError e) {
			throw new NativeException(function.getName(), e);
		}
	}

	public String getRetVal() {
		return retVal;
	}
}
