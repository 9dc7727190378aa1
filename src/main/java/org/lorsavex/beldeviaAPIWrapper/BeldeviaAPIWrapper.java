package org.lorsavex.beldeviaAPIWrapper;

import org.xvolks.jnative.JNative;
import org.xvolks.jnative.Type;
import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;
import org.xvolks.jnative.pointers.memory.HeapMemoryBlock;
import org.xvolks.jnative.pointers.memory.MemoryBlockFactory;

/**
 * The Class BeldeviaAPIWrapper.
 */
public class BeldeviaAPIWrapper {
	
	/** The DLL name. */
	public static String DLL_NAME = "libBeldeViaAPI.so";
	
	/** The inicialized. */
	private static boolean inicialized = false;
	
	/**  
	 * Inicializa variables que dependen del SO. 
	 *
	 */
	public static void init(){
		// Runs once; later calls leave DLL_NAME as chosen the first time, even if it was
		// reassigned in between.
		if (!inicialized){
			String osName = System.getProperty("os.name");  
			// Any OS name without "Linux" gets the Windows library name, including other Unix
			// systems.
			if (osName.contains("Linux"))
				DLL_NAME = "libBeldeViaAPI.so";
			else
				DLL_NAME = "BeldeViaAPI.dll";
			inicialized = true;
		}
	}
	
	/** The Constant NULL_IN. */
	//Tipos de pipes
	public static final int NULL_IN  = 0x00;
	
	/** The Constant BULK_IN. */
	public static final int BULK_IN  = 0x01;
	
	/** The Constant CTRL_IN. */
	public static final int CTRL_IN  = 0x02;
	
	/** The Constant INT_IN. */
	public static final int INT_IN   = 0x03;
	
	/** The Constant ISO_IN. */
	public static final int ISO_IN   = 0x04;
	
	/** The Constant NULL_OUT. */
	public static final int NULL_OUT = 0x05;
	
	/** The Constant BULK_OUT. */
	public static final int BULK_OUT = 0x06;
	
	/** The Constant CTRL_OUT. */
	public static final int CTRL_OUT = 0x07;
	
	/** The Constant INT_OUT. */
	public static final int INT_OUT  = 0x08;
	
	/** The Constant ISO_OUT. */
	public static final int ISO_OUT  = 0x09;
	
	/** The Constant MAX_PACKET_SIZE. */
	public static final int MAX_PACKET_SIZE = 0xFF;
		
	/** The f_open device. */
	private static JNative f_openDevice = null;
	
	/** The f_config device. */
	private static JNative f_configDevice = null;
	
	/** The f_send data. */
	private static JNative f_sendData = null;
	
	/** The f_receive data. */
	private static JNative f_receiveData = null;
	
	/** The f_close device. */
	private static JNative f_closeDevice = null;
	
	/** The f_api version. */
	private static JNative f_apiVersion = null;

	/** The f_firmware version. */
	private static JNative f_firmwareVersion = null;

	/** The f_get u4 ab boards. */
	private static JNative f_getU4ABoards = null;
	
	/** The f_get serial number. */
	private static JNative f_getSerialNumber = null;
		
	/**
	 * API version.
	 *
	 * @return the int
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int apiVersion() throws NativeException, IllegalAccessException {
		
		if (f_apiVersion == null) {
			// Each native function is bound lazily on first use and cached in a static field, so
			// the library is looked up under whatever DLL_NAME holds at that moment.
			f_apiVersion = new JNative(DLL_NAME, "_ZN3u4a10apiVersionEv");
			f_apiVersion.setRetVal(Type.INT);
		}
		
		f_apiVersion.invoke();
		
		// getRetVal yields a String, parsed to the int result.
		return Integer.parseInt(f_apiVersion.getRetVal());
	}
	
	/**
	 * Firmware version.
	 *
	 * @return the int
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int firmwareVersion() throws NativeException, IllegalAccessException {
		
		if (f_firmwareVersion == null) {
			f_firmwareVersion = new JNative(DLL_NAME, "_ZN3u4a15firmwareVersionEv");
			f_firmwareVersion.setRetVal(Type.INT);
		}
		
		f_firmwareVersion.invoke();
		
		return Integer.parseInt(f_firmwareVersion.getRetVal());
	}
		
	
	/**
	 * Close device.
	 *
	 * @param handler the handler
	 * @return the int
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int closeDevice(int handler) throws NativeException, IllegalAccessException {
	

		if (f_closeDevice == null) {
			f_closeDevice = new JNative (DLL_NAME, "_ZN3u4a11closeDeviceEi");
			f_closeDevice.setRetVal(Type.INT);
		}
		
		
		// JNative takes parameter values as strings, hence the concatenation with "".
		f_closeDevice.setParameter(1, Type.INT, handler+"");
				
		f_closeDevice.invoke();
		
		return Integer.parseInt(f_closeDevice.getRetVal());
	}
				
	/**
 * Send data.
 *
 * @param handler the handler
 * @param data the data
 * @param len the len
 * @return the int
 * @throws NativeException the native exception
 * @throws IllegalAccessException the illegal access exception
 */
public static int sendData(int handler, byte[] data, int len) throws NativeException, IllegalAccessException {
	
		// Defaults the timeout to 3000 ms.
		return sendData(handler, data, len, 3000);
	}
	
	 
	/**
	 * Send data.
	 *
	 * @param handler the handler
	 * @param data the data
	 * @param len the len
	 * @param timeout the timeout
	 * @return the int
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int sendData(int handler, byte[] data, int len, int timeout /*ms*/) throws NativeException, IllegalAccessException {
	
		// The native buffer is fixed at MAX_PACKET_SIZE (255) bytes whatever the data length, so
		// data is expected to fit in it.
		Pointer pData = new Pointer(MemoryBlockFactory.createMemoryBlock(MAX_PACKET_SIZE));
	
	
		/**
		 * Enviamos array de bytes usando puntero
		 */
		pData.setMemory(data);
		
		if (f_sendData == null) {
			f_sendData = new JNative (DLL_NAME, "_ZN3u4a8sendDataEiPcii");
			f_sendData.setRetVal(Type.INT);
		}
		
		
		f_sendData.setParameter(1, Type.INT, handler + "");
		// Parameters are numbered from 1 and must follow the native signature order: handle,
		// buffer, length, timeout.
		f_sendData.setParameter(2, pData);
		f_sendData.setParameter(3, Type.INT, len + "");
		f_sendData.setParameter(4, Type.INT, timeout + "");
		
		f_sendData.invoke();
		pData.dispose();

		return Integer.parseInt(f_sendData.getRetVal());
	} 
	
	/**
	 * Open device.
	 *
	 * @param idBoard the id board
	 * @param devname the devname
	 * @param usbin the usbin
	 * @param usbout the usbout
	 * @return the int
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int openDevice(int idBoard, String  devname, int usbin, int usbout) throws NativeException, IllegalAccessException {

		if (f_openDevice == null) {
			f_openDevice = new JNative (DLL_NAME, "_ZN3u4a10openDeviceEiPcii");
			f_openDevice.setRetVal(Type.INT);
		}
		
		/**
		 * Creo bloque de memoria nativa, para ponerle el devname
		 */
		
		int dataLength = devname.length() + 1;
		byte[] data = new byte[dataLength];
		for (int i=0; i<devname.length(); i++)
			data[i] = (byte)(devname.charAt(i)); 
		data[dataLength-1]=0x00;
			
		Pointer pData = new Pointer( MemoryBlockFactory.createMemoryBlock(dataLength));
		pData.setMemory(data);

		
		System.out.println("usbin:"+usbin+" usbout:"+usbout);
		
		f_openDevice.setParameter(1, Type.INT, idBoard+"");
		f_openDevice.setParameter(2, pData);
		f_openDevice.setParameter(3, Type.INT, usbin+"");
		f_openDevice.setParameter(4, Type.INT, usbout+"");

		System.out.println("Antes de hacer invoke() en USB4ALLAPIWrapper::openDevice(..)");
		f_openDevice.invoke();
		pData.dispose();
		System.out.println("Despues de hacer invoke() en USB4ALLAPIWrapper::openDevice(..)");

		// The value is captured before the trace line so the print cannot change what is returned.
		int ret = Integer.parseInt(f_openDevice.getRetVal());
		System.out.println("Despues de obtener el ret USB4ALLAPIWrapper::openDevice(..)");

		return ret;

		
	}

	/**
	 * Receive data.
	 *
	 * @param handler the handler
	 * @param len the len
	 * @return the read bytes
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static ReadBytes receiveData(int handler, int len) throws NativeException, IllegalAccessException {
		// Passes -1 as the timeout to the native receive.
		return receiveData(handler, len, -1);
	}
	
	/**
	 * Receive data.
	 *
	 * @param handler the handler
	 * @param len the len
	 * @param timeout the timeout
	 * @return the read bytes
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static ReadBytes receiveData(int handler, int len, int timeout /*ms*/) throws NativeException, IllegalAccessException {

		// The receive buffer is always 255 bytes; len above that makes the ReadBytes copy read
		// past what the native call could fill.
		Pointer pData = new Pointer(new HeapMemoryBlock(MAX_PACKET_SIZE));

		if (f_receiveData == null) {
			f_receiveData = new JNative (DLL_NAME, "_ZN3u4a11receiveDataEiPcii");
			f_receiveData.setRetVal(Type.INT);
		}
		
		f_receiveData.setParameter(1, Type.INT,  handler +"");
		f_receiveData.setParameter(2, pData);
		f_receiveData.setParameter(3, Type.INT,  len +"");
		f_receiveData.setParameter(4, Type.INT,  timeout +"");
		
		f_receiveData.invoke();
		
		byte[] readBytes = pData.getMemory();
		
		// ReadBytes copies len bytes before dispose, so the result stays valid after the native
		// block is freed.
		ReadBytes ret = new ReadBytes(readBytes, len, Integer.parseInt(f_receiveData.getRetVal() ));

		pData.dispose();
		
		return ret;
			
	}
	
	
	/**
	 * Gets the number of U4A boards.
	 *
	 * @return the number of boards
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int getU4ABoards() throws NativeException, IllegalAccessException {
		
		// Holds the native int written through the reference parameter; assumes a 4-byte int.
		int INT_SIZE = 4;

		Pointer pInt = new Pointer(new HeapMemoryBlock(INT_SIZE));

		if (f_getU4ABoards == null) {
			f_getU4ABoards = new JNative (DLL_NAME, "_ZN3u4a12getU4ABoardsERi");
			f_getU4ABoards.setRetVal(Type.INT);
		}
		
		f_getU4ABoards.setParameter(1, pInt);
		
		f_getU4ABoards.invoke();
		
		// The board count comes from the out-parameter, not from the native return value, which is
		// ignored.
		int cantBoards = pInt.getAsInt(0);

		pInt.dispose();
		
		return cantBoards;
			
	}

	/**
	 * Gets the serial number.
	 *
	 * @param boardNumber the board number
	 * @return the serial number
	 * @throws NativeException the native exception
	 * @throws IllegalAccessException the illegal access exception
	 */
	public static int getSerialNumber(int boardNumber) throws NativeException, IllegalAccessException {

		if (f_getSerialNumber == null) {
			f_getSerialNumber = new JNative (DLL_NAME, "_ZN3u4a15getSerialNumberEi");
			f_getSerialNumber.setRetVal(Type.INT);
		}
		
		
		f_getSerialNumber.setParameter(1, Type.INT, boardNumber+"");
		
		f_getSerialNumber.invoke();
		
		return Integer.parseInt(f_getSerialNumber.getRetVal());
	}

	/**
	 * Prints the byte array.
	 *
	 * @param c the c
	 */
	public static void printByteArray(byte[] c){
		for (int i = 0; i < c.length; i++) {
			// Sign extension makes negative bytes print as "ffffff..", so only the last two hex
			// digits are kept; single digits are zero-padded, e.g. 0x5 becomes "05".
			String s = Integer.toHexString(c[i]);
			if(s.length()>1){
				s=s.substring(s.length()-2);
			}
			else
				s="0"+s;
	        System.out.print(s + " ");
	    }
		System.out.println();
	}
	
}
