/*
 * Calls the native MPUSB pipe functions through JNative, from libmpusbapi.so on Linux and
 * mpusbapi.dll elsewhere. Each public method binds its function through bind into a static field
 * on first use, sets the parameters by position, invokes it and parses the int result from the
 * string JNative reports. Strings reach native code NUL-terminated through toNative. MPUSBWrite
 * and MPUSBRead allocate a data block and a 4-byte count block, run them through transfer, copy
 * the results into WriteBytes or ReadBytes, and then dispose both blocks.
 */
package org.lorsavex.usbDllAdapter;

import org.xvolks.jnative.JNative;
import org.xvolks.jnative.Type;
import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;
import org.xvolks.jnative.pointers.memory.HeapMemoryBlock;
import org.xvolks.jnative.pointers.memory.MemoryBlockFactory;

/**
 * Binds Microchip's pipe library (mpusbapi) the way BeldeviaAPIWrapper binds its own: one JNative
 * per function, made on first use.
 */
public class UsbDllAdapter {

	/** The DLL name. */
	public static String DLL_NAME = System.getProperty("os.name").contains("Linux") ? "libmpusbapi.so" : "mpusbapi.dll";

	/** The size of a native DWORD. */
	private static final int INT_SIZE = 4;

	/**
	 * Each field stays null until its method first runs and is then reused by every later call, so
	 * a binding keeps the parameters its previous call set until they are overwritten.
	 */
	private static JNative f_getDLLVersion = null;
	private static JNative f_getDeviceCount = null;
	private static JNative f_open = null;
	private static JNative f_write = null;
	private static JNative f_read = null;
	private static JNative f_close = null;

	/**
	 * Returns f unchanged once it is bound. Each caller must store the result back into its field,
	 * or every call would build a new binding.
	 */
	private static JNative bind(JNative f, String name) throws NativeException {
		if (f == null) {
			f = new JNative(DLL_NAME, name);
			f.setRetVal(Type.INT);
		}
		return f;
	}

	/**
	 * Copia el string a memoria nativa terminado en 0x00.
	 */
	private static Pointer toNative(String s) throws NativeException {
		// The appended '\0' ends the C string, so "vid_04d8&pid_000c" becomes 18 bytes. getBytes()
		// encodes with the platform default charset.
		byte[] data = (s + '\0').getBytes();
		Pointer p = new Pointer(MemoryBlockFactory.createMemoryBlock(data.length));
		p.setMemory(data);
		return p;
	}

	public static int MPUSBGetDLLVersion() throws NativeException, IllegalAccessException {
		f_getDLLVersion = bind(f_getDLLVersion, "MPUSBGetDLLVersion");
		f_getDLLVersion.invoke();
		// JNative reports the native int as a decimal string, so it is parsed back here.
		return Integer.parseInt(f_getDLLVersion.getRetVal());
	}

	public static int MPUSBGetDeviceCount(String vid_pid) throws NativeException, IllegalAccessException {
		f_getDeviceCount = bind(f_getDeviceCount, "MPUSBGetDeviceCount");
		f_getDeviceCount.setParameter(1, toNative(vid_pid));
		f_getDeviceCount.invoke();
		return Integer.parseInt(f_getDeviceCount.getRetVal());
	}

	/**
	 * Returns the pipe's handle, or -1 (INVALID_HANDLE_VALUE) when it can't be opened.
	 */
	public static int MPUSBOpen(int instance, String vid_pid, String endpoint, int direction, int reserved) throws NativeException, IllegalAccessException {
		f_open = bind(f_open, "MPUSBOpen");
		// Int arguments are handed to JNative as decimal strings typed Type.INT.
		f_open.setParameter(1, Type.INT, instance + "");
		f_open.setParameter(2, toNative(vid_pid));
		f_open.setParameter(3, toNative(endpoint));
		f_open.setParameter(4, Type.INT, direction + "");
		f_open.setParameter(5, Type.INT, reserved + "");
		f_open.invoke();
		return Integer.parseInt(f_open.getRetVal());
	}

	/**
	 * Runs MPUSBWrite or MPUSBRead over pData; the length done is left in pDone.
	 */
	private static int transfer(JNative f, int handle, Pointer pData, int len, Pointer pDone, int timeout) throws NativeException, IllegalAccessException {
		f.setParameter(1, Type.INT, handle + "");
		f.setParameter(2, pData);
		f.setParameter(3, Type.INT, len + "");
		f.setParameter(4, pDone);
		f.setParameter(5, Type.INT, timeout + "");
		f.invoke();
		return Integer.parseInt(f.getRetVal());
	}

	public static WriteBytes MPUSBWrite(int handle, byte[] data, int len, int timeout) throws NativeException, IllegalAccessException {
		f_write = bind(f_write, "MPUSBWrite");
		// The block is sized max(len, data.length) so that setMemory(data) always fits and the
		// native side can reach len bytes. For example, len 8 with 3 data bytes gives an 8-byte
		// block whose first 3 bytes are set.
		Pointer pData = new Pointer(MemoryBlockFactory.createMemoryBlock(Math.max(len, data.length)));
		pData.setMemory(data);
		// The native call writes the count it transferred into this 4-byte block, which is read
		// back with getAsInt(0).
		Pointer pDone = new Pointer(new HeapMemoryBlock(INT_SIZE));
		int retVal = transfer(f_write, handle, pData, len, pDone, timeout);
		// The result is built before dispose because the blocks' memory can no longer be read
		// after that.
		WriteBytes ret = new WriteBytes(pDone.getAsInt(0), retVal);
		pData.dispose();
		pDone.dispose();
		return ret;
	}

	public static ReadBytes MPUSBRead(int handle, int len, int timeout) throws NativeException, IllegalAccessException {
		f_read = bind(f_read, "MPUSBRead");
		// The read buffer is exactly len bytes. ReadBytes receives its memory, the count from
		// pDone and the call's return value.
		Pointer pData = new Pointer(new HeapMemoryBlock(len));
		Pointer pDone = new Pointer(new HeapMemoryBlock(INT_SIZE));
		int retVal = transfer(f_read, handle, pData, len, pDone, timeout);
		ReadBytes ret = new ReadBytes(pData.getMemory(), pDone.getAsInt(0), retVal);
		pData.dispose();
		pDone.dispose();
		return ret;
	}

	/**
	 * Returns the native result unchanged. The tests expect 1 after a successful close.
	 */
	public static int MPUSBClose(int handle) throws NativeException, IllegalAccessException {
		f_close = bind(f_close, "MPUSBClose");
		f_close.setParameter(1, Type.INT, handle + "");
		f_close.invoke();
		return Integer.parseInt(f_close.getRetVal());
	}
}
