package org.lorsavex.beldeviaLib;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;

/**
 * The Class BootLoader.
 */
public class BootLoader extends BeldeviaDevice {
	
	/** The Constant IN_ENDPOINT_TYPE. */
	private static final int IN_ENDPOINT_TYPE   = BeldeviaAPIWrapper.BULK_IN;
	
	/** The Constant OUT_ENDPOINT_TYPE. */
	private static final int OUT_ENDPOINT_TYPE  = BeldeviaAPIWrapper.BULK_OUT; 
	
	//CONSTRUCTORES
	
	/**
	 * Instantiates a new boot loader.
	 *
	 * @param moduleName the module name
	 */
	public BootLoader(String moduleName){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE); 
		this.moduleName = moduleName;
	}
	
	/**
	 * Instantiates a new boot loader.
	 */
	public BootLoader(){
		super(IN_ENDPOINT_TYPE,  OUT_ENDPOINT_TYPE);
		moduleName = "boot";
	}
	
	
	/**
	 * Gets the version.
	 *
	 * @return the version
	 * @throws BeldeviaException the beldevia exception
	 */
	public int getVersion() throws BeldeviaException{
		
		// Read-version packet: command 0, address 0, length 4, no payload, so getPacket sends just
		// the 4 header bytes.
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.READ_VERSION,0,4,null);
		byte[] version =  null;
		
		send(bdp.getPacket());
		version = receive(4);
		
		System.out.println("La version es: "+version[0]+" "+version[1]+" "+version[2]+" "+version[3]);
		
		// The value read is only printed; the method always returns 1.
		return 1;
	}
	
	
	
	/**
	 * The Class BootDataPacket.
	 */
	private class BootDataPacket{
		
		/** The Constant BOOT_EP_SIZE. */
		private static final int BOOT_EP_SIZE = 64;
		
		/** The Constant OVER_HEAD. */
		public static final int OVER_HEAD = 5;
		
		/**
		 * Payload room per 64-byte endpoint packet after the 5 header bytes: 64 - 5 = 59.
		 */
		private static final int DATA_SIZE = BOOT_EP_SIZE-OVER_HEAD;
		
		/** The Constant READ_VERSION. */
		public static final byte READ_VERSION  = 0;
		
		/** The Constant READ_FLASH. */
		public static final byte READ_FLASH    = 1;
		
		/** The Constant WRITE_FLASH. */
		public static final byte WRITE_FLASH   = 2;
		
		/** The Constant ERASE_FLASH. */
		public static final byte ERASE_FLASH   = 3;
		
		/** The Constant READ_EEDATA. */
		public static final byte READ_EEDATA   = 4;
		
		/** The Constant WRITE_EEDATA. */
		public static final byte WRITE_EEDATA  = 5;
		
		/** The Constant READ_CONFIG. */
		public static final byte READ_CONFIG   = 6;
		
		/** The Constant WRITE_CONFIG. */
		public static final byte WRITE_CONFIG  = 7;
		
		/** The Constant UPDATE_LED. */
		public static final byte UPDATE_LED    = 50;
		
		/** The Constant RESET. */
		public static final byte RESET         = -1;
		
		/** The cmd. */
		byte cmd;
		
		/** The len. */
		byte len;
		
		/** The adr_low. */
		byte adr_low;
		
		/** The adr_high. */
		byte adr_high;
		
		/** The adr_upper. */
		byte adr_upper;
		
		/** The data. */
		byte[] data;

		/**
		 * Instantiates a new boot data packet.
		 *
		 * @param cmd the cmd
		 * @param address the address
		 * @param len the len
		 * @param data the data
		 */
		public BootDataPacket(byte cmd, int address, int len, byte[] data){
			// Writes are always sent as 16 data bytes; shorter input is padded with -1 (0xFF),
			// e.g. 10 bytes become 10 data plus 6 padding.
			if (cmd == WRITE_FLASH && len != 16){ //En caso de escritura de menos de 16 bytes se completa el vec con -1
				this.len = 16;
				this.data = new byte[16];
				for (int i = 0; i < 16; i++){
					if (i < len)
						this.data[i] = data[i];
					else
						this.data[i] = -1;
				}
			}
			else{
				this.len  = (byte)len;
				this.data = data;
			}
			
			this.cmd        = cmd;
			// The address is split little-endian into three bytes, e.g. 0x012345 gives low 0x45,
			// high 0x23, upper 0x01.
			this.adr_low    = (byte)(address % 256);
			this.adr_high   = (byte)((address/256) % 256);
			this.adr_upper  = (byte)(address/65536);
		}
		
		/**
		 * Instantiates a new boot data packet.
		 */
		public BootDataPacket(){
			
		}
		
		/**
		 * Instantiates a new boot data packet.
		 *
		 * @param dataSize the data size
		 */
		public BootDataPacket(int dataSize){
			data = new byte[dataSize];
			len = (byte)dataSize;
		}
		
		/**
		 * Gets the packet.
		 *
		 * @return the packet
		 */
		public byte[] getPacket(){
			byte[] packet;
			
			
			// Without data the packet is len bytes of header only; with data and a nonzero command
			// it is 5 header bytes plus the data.
			if (this.data != null) {
				if (this.cmd == READ_VERSION)
			          packet = new byte[this.data.length];
				else
				          packet = new byte[this.data.length + OVER_HEAD];
			}
			else {
			        packet = new byte[this.len];
			}
			
		    // Header bytes are written only while they fit under len, so a short len truncates the
		    // header.
		    if (len > 0) packet[0] = this.cmd;
		    if (len > 1) packet[1] = this.len; 
		    if (len > 2) packet[2] = this.adr_low;
		    if (len > 3) packet[3] = this.adr_high;
		    if (len > 4) packet[4] = this.adr_upper;
		        
		    if (len > 5 && this.data != null) {
			  for (int i=0; i<this.data.length; i++)
			    packet[i+OVER_HEAD] = data[i];
		        return packet;
		    }
		    return packet;
		}
		
		public void printBinData(){
			byte[] c = this.getPacket();
			for (int i = 0; i < c.length; i++) {
				String s = Integer.toHexString(c[i]);
				if(s.length()>1)
					s=s.substring(s.length()-2);
				else
					s="0"+s;
		        System.out.print(s + " ");
		    }
			System.out.println();
		}
		
		/**
		 * Always builds at least the 5 header bytes and never copies data, unlike getPacket.
		 */
		public byte[] getCommand(){
			byte[] packet;
			
			if (this.data != null) {
				if (this.data[0] == 0)
			          packet = new byte[this.data.length];
				else
				          packet = new byte[this.data.length + OVER_HEAD];
			}
			else {
			        packet = new byte[OVER_HEAD];
			}
		    packet[0] = this.cmd;
		    packet[1] = this.len; 
		    packet[2] = this.adr_low;
		    packet[3] = this.adr_high;
		    packet[4] = this.adr_upper;
		    
		    return packet;
		}
		
		/**
		 * Parses the given bytes.
		 *
		 * @param s the s
		 */
		public void parse(byte[] s){
			// Keeps the raw response as data when it is 5 bytes or shorter; longer responses
			// replace data with everything after the header.
			this.data = s;
			if (s == null)
				return;
			
			cmd = s[0];
	        if (s.length > 1) len = s[1];        
	        if (s.length > 2) adr_low = s[2];
	        if (s.length > 3) adr_high = s[3];
	        if (s.length > 4) adr_upper = s[4];
	        if (s.length > OVER_HEAD) {
	        	data = new byte[s.length-OVER_HEAD];
	        	for (int i = 0; i < s.length - OVER_HEAD; i++){
	      	        data[i] = s[i+OVER_HEAD];
	        	}
	        }
		}

		/**
		 * Gets the adr_high.
		 *
		 * @return the adr_high
		 */
		public byte getAdr_high() {
			return adr_high;
		}

		/**
		 * Sets the adr_high.
		 *
		 * @param adr_high the new adr_high
		 */
		public void setAdr_high(byte adr_high) {
			this.adr_high = adr_high;
		}

		/**
		 * Gets the adr_low.
		 *
		 * @return the adr_low
		 */
		public byte getAdr_low() {
			return adr_low;
		}

		/**
		 * Sets the adr_low.
		 *
		 * @param adr_low the new adr_low
		 */
		public void setAdr_low(byte adr_low) {
			this.adr_low = adr_low;
		}

		/**
		 * Gets the adr_upper.
		 *
		 * @return the adr_upper
		 */
		public byte getAdr_upper() {
			return adr_upper;
		}

		/**
		 * Sets the adr_upper.
		 *
		 * @param adr_upper the new adr_upper
		 */
		public void setAdr_upper(byte adr_upper) {
			this.adr_upper = adr_upper;
		}

		/**
		 * Gets the cmd.
		 *
		 * @return the cmd
		 */
		public byte getCmd() {
			return cmd;
		}

		/**
		 * Sets the cmd.
		 *
		 * @param cmd the new cmd
		 */
		public void setCmd(byte cmd) {
			this.cmd = cmd;
		}

		/**
		 * Gets the data.
		 *
		 * @return the data
		 */
		public byte[] getData() {
			return data;
		}

		/**
		 * Sets the data.
		 *
		 * @param data the new data
		 */
		public void setData(byte[] data) {
			this.data = data;
		}

		/**
		 * Gets the len.
		 *
		 * @return the len
		 */
		public byte getLen() {
			return len;
		}

		/**
		 * Sets the len.
		 *
		 * @param len the new len
		 */
		public void setLen(byte len) {
			this.len = len;
		}		
		
	}
	
	/**
	 * Read flash.
	 *
	 * @param address the address
	 * @param len the len
	 * @return the byte[]
	 * @throws BeldeviaException the beldevia exception
	 */
	public byte[] readFlash(int address, int len) throws BeldeviaException{
		System.out.println("Read de direccion:"+Integer.toHexString(address));
		
		BootDataPacket resp = new BootDataPacket();
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.READ_FLASH,address,len,null);
		
		// The reply carries the 5 header bytes ahead of the len data bytes.
		int recvLength = len+BootDataPacket.OVER_HEAD;
		
		// getCommand sends the whole 5-byte header, with len as the requested count.
		send(bdp.getCommand());
		byte[] data = receive(recvLength);
		
		resp.parse(data);
		
		System.out.print("Bytes Leidos: ");
		resp.printBinData();
		
		return resp.getData();
	}
	
	
	/**
	 * 
	 * Sends the reset command to the PIC.
	 *
	 * @throws BeldeviaException the beldevia exception
	 */
	public void reset() throws BeldeviaException{
		
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.RESET,0,4,null);
		
		// Reset is sent with getCommand, giving exactly the 5 header bytes.
		send(bdp.getCommand());
		
	}

	/**
	 * Write flash.
	 *
	 * @param address the address
	 * @param data the data
	 * @return true, if successful
	 */
	public boolean writeFlash(int address, byte[] data){
		System.out.println("Write de direccion:" + Integer.toHexString(address));
		BootDataPacket resp = new BootDataPacket();
		boolean respb = false;
		
		byte[] dataResp = null;
		
		// Rejects null or more than 16 bytes, the fixed write block size.
		if (data == null || data.length > 16)
			return respb;
		
		int len = data.length;
		
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.WRITE_FLASH,address,len,data);
		
		int recvLength = 1;
		
		try {
			
			send(bdp.getPacket());
			
			dataResp = receive(recvLength);
			resp.parse(dataResp);
			
			// With a 1-byte reply, parse keeps the raw byte as data, so data[0] is the echoed
			// command.
			if (resp.getData()[0] == BootDataPacket.WRITE_FLASH)
				respb = true;
			
		} catch (BeldeviaException e) {
			e.printStackTrace();
		}
	
		
		return respb;
	}
	
	/**
	 * Erase flash.
	 *
	 * @param address the address
	 * @return true, if successful
	 */
	public boolean eraseFlash(int address){
		System.out.println("Erase de direccion:"+Integer.toHexString(address));
		boolean respb = false;
		
		BootDataPacket resp = new BootDataPacket();
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.ERASE_FLASH,address,5,null);
		
		int recvLength = 1;
		byte[] dataResp = null;
				
		try {
			
			send(bdp.getPacket());
			
			dataResp = receive(recvLength);
			resp.parse(dataResp);
			
			if (resp.getData()[0] == BootDataPacket.ERASE_FLASH)
				respb = true;
			
		} catch (BeldeviaException e) {
			e.printStackTrace();
		}
	
		
		return respb;
	}
	
}
