/*
 * Stand-in for JNative (not served by any registry): a pointer to a block of
 * native memory, passed to a native function as its address.
 */
package org.xvolks.jnative.pointers;

import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.memory.HeapMemoryBlock;

import com.sun.jna.Memory;

public class Pointer {

	private Memory memory;

	public Pointer(HeapMemoryBlock block) {
		memory = block.getMemory();
	}

	public Memory getMemoryBlock() {
		return memory;
	}

	public void setMemory(byte[] data) throws NativeException {
		try {
			memory.write(0, data, 0, data.length);
		} catch (RuntimeException e) {
			throw new NativeException("setMemory", e);
		}
	}

	public byte[] getMemory() {
		return memory.getByteArray(0, (int) memory.size());
	}

	public int getAsInt(int offset) {
		return memory.getInt(offset);
	}

	public void dispose() {
		memory.close();
	}
}
