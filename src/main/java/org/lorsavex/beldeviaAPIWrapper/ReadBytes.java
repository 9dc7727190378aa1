package org.lorsavex.beldeviaAPIWrapper;

/**
 * The Class ReadBytes.
 */
public class ReadBytes {
	
	/** The read bytes. */
	private byte[] readBytes;
	
	/** The length. */
	private int length;
	
	/** The ret. */
	private int ret;
		
	/** 
	 * Instantiates a new read bytes.
	 *
	 * @param readBytes the buffer to copy from
	 * @param length the number of bytes to copy
	 * @param ret the return value
	 */
	public ReadBytes(byte[] readBytes, int length, int ret){
		// Copies only the first length bytes, so the caller's buffer may be reused afterwards;
		// readBytes must hold at least length entries or the copy throws.
		this.readBytes = new byte[length];
		for (int i = 0; i < length; i++){
			this.readBytes[i] = readBytes[i];
		}
		
		this.length = length;
		this.ret = ret;
	}
	
	/**
	 * Gets the read bytes.
	 *
	 * @return the read bytes
	 */
	public byte[] getReadBytes(){
		// Returns the internal array itself, so changes made by the caller are seen by later
		// callers.
		return readBytes;
	}
	
	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	public int getLength(){
		return length;
	}
	
	/**
	 * Gets the ret val.
	 *
	 * @return the ret val
	 */
	public int getRetVal(){
		return ret;
	}
	
	
}
