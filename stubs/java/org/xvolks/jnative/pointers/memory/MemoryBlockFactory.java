/*
 * Stand-in for JNative (not served by any registry).
 */
package org.xvolks.jnative.pointers.memory;

public class MemoryBlockFactory {

	public static HeapMemoryBlock createMemoryBlock(int size) {
		return new HeapMemoryBlock(size);
	}
}
