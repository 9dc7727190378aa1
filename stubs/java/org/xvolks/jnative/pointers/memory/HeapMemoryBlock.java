/*
 * Stand-in for JNative (not served by any registry): a block of native memory,
 * held by JNA.
 */
package org.xvolks.jnative.pointers.memory;

import com.sun.jna.Memory;

public class HeapMemoryBlock {

	private final Memory memory;

	public HeapMemoryBlock(int size) {
		memory = new Memory(size);
		memory.clear();
	}

	public Memory getMemory() {
		return memory;
	}
}
