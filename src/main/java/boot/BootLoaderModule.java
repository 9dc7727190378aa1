/*
 * Talks to a USB bootloader through UsbDllAdapter pipes chosen by endpoint number. init records
 * the device index, handler number and both endpoints and creates the PcHandlerManager; open
 * obtains the pipe handles and close releases them. Each command builds a BootDataPacket and turns
 * it into bytes with getPacket or getCommand. It then wraps them with phm.send and exchanges them
 * through SendReceivePacket. The reply is unwrapped with HandlerPacket.parsePacket and
 * BootDataPacket.parse. init must come first because phm is created there, and open must succeed
 * or every exchange returns the -1 code.
 */
package boot;

import org.lorsavex.usbDllAdapter.ReadBytes;
import org.lorsavex.usbDllAdapter.UsbDllAdapter;
import org.lorsavex.usbDllAdapter.WriteBytes;

import beldevia.HandlerPacket;
import beldevia.PcHandlerManager;

public class BootLoaderModule {

	/*******************************************************************************
	 * Constants
	 *******************************************************************************/

	static final int MP_WRITE = 0x00;
	static final int MP_READ = 0x01;

	static final int INVALID_HANDLE_VALUE = -1;

	static final String vid_pid = "vid_04d8&pid_000c";
	/*******************************************************************************
	 * Variables
	 ******************************************************************************/
	/* Device selection index */

	private int selection;

	/* A handle to write communication End point (endpout) */

	private int myOutPipe = INVALID_HANDLE_VALUE;

	/* A handle to read communication End point (endpin) */

	private int myInPipe = INVALID_HANDLE_VALUE;

	private int handler;

	private PcHandlerManager phm;

	private int endpin;
	private int endpout;

	public void init(int sel, int handler, int endpin, int endpout) {
		selection = sel;
		this.handler = handler;
		this.endpin = endpin;
		this.endpout = endpout;
		phm = new PcHandlerManager(handler);

	}

	/**
	 * The outcome is carried in retVal: 1 for exactly ReceiveLength bytes and 2 for fewer. It is
	 * -1, with null data, when a handle is invalid, the write or read returns 0, more bytes than
	 * expected arrive, or an exception is caught. Every caller in this class treats only 1 as
	 * success.
	 */
	public ReadBytes SendReceivePacket(int myOutPipe, int myInPipe,
			byte[] SendData, int SendLength, int ReceiveLength, int SendDelay,
			int ReceiveDelay) {
		int ExpectedReceiveLength = ReceiveLength;

		if ((myOutPipe != INVALID_HANDLE_VALUE)
				&& (myInPipe != INVALID_HANDLE_VALUE)) {
			try {
				WriteBytes wb = UsbDllAdapter.MPUSBWrite(myOutPipe, SendData,
						SendLength, SendDelay);

				if (wb.getRetVal() != 0) {
					ReadBytes rb = UsbDllAdapter.MPUSBRead(myInPipe,
							ExpectedReceiveLength, ReceiveDelay);
					if (rb.getRetVal() != 0) {
						if (rb.getLength() == ExpectedReceiveLength) {
							// Success!
							return (new ReadBytes(rb.getReadBytes(), rb
									.getLength(), 1));
						} else if (rb.getLength() < ExpectedReceiveLength) {
							// Incomplete Packet Received (this is OK, app
							// firmware design dependant)
							return (new ReadBytes(rb.getReadBytes(), rb
									.getLength(), 2));
						}
					}
				}
			} catch (Exception e) {
				System.out.println("Excepcion en SendReceivePacket");
			}
		}
		return (new ReadBytes(null, 0, -1));
	}

	/*******************************************************************************
	 * 
	 * Returns: true if both pipes were opened, false otherwise
	 * 
	 ******************************************************************************/

	public boolean open() {
		// The pipe names come from the endpoints recorded by init, so endpout 2 gives the shared
		// prefix followed by 2. Calling open before init uses endpoint 0 for both pipes.
		String out_pipe = "\\MCHP_EP" + endpout;
		String in_pipe = "\\MCHP_EP" + endpin;

		// A throwing open leaves that field at its prior value, and the handle check below then
		// decides the result.
		try {
			myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe,
					MP_WRITE, 0);
			myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, in_pipe,
					MP_READ, 0);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE)
				&& (myInPipe != INVALID_HANDLE_VALUE)) {
			System.out.println("BOOTLOADER MODULE myOutPipe: " + myOutPipe
					+ " myInPipe:" + myInPipe);
			return true;
		} else {
			System.out.println("Failed to open data pipes.\r\n");
			return false;
		}
	}

	/**
	 * The fields are reset only when both closes succeed. On an exception the old handles stay and
	 * false is returned.
	 */
	public boolean close() {
		try {
			UsbDllAdapter.MPUSBClose(myOutPipe);
			UsbDllAdapter.MPUSBClose(myInPipe);
		} catch (Exception e) {
			System.out.println("error a hacer el close");
			System.out.println(e.getMessage());
			return false;
		}

		myInPipe = INVALID_HANDLE_VALUE;
		myOutPipe = INVALID_HANDLE_VALUE;
		return true;
	}

	/**
	 * Returns the bytes after the 5-byte boot header in the reply, or null on failure, because
	 * resp then stays unparsed. With null data, getCommand yields just the header. For example,
	 * address 0x1234 with len 16 sends 01 10 34 12 00, since the constructor splits the address
	 * into low, high and upper bytes. If the reply payload is 5 bytes or shorter, parse keeps the
	 * whole payload as data.
	 */
	public byte[] readFlash(int address, int len) {
		System.out.println("Read de direccion:" + Integer.toHexString(address));
		BootDataPacket resp = new BootDataPacket();

		BootDataPacket bdp = new BootDataPacket(BootDataPacket.READ_FLASH,
				address, len, null);
		System.out.print("payload enviado: ");
		printBinData(bdp.getCommand());

		ReadBytes rb;
		// The expected reply is len data bytes, plus the 5-byte boot header, plus the 3-byte handler
		// header. For example, len 16 gives 24.
		int RecvLength = len + BootDataPacket.OVER_HEAD + HandlerPacket.HEADER_LENGTH;

		HandlerPacket hp = phm.send(bdp.getCommand());
		System.out.print("packet enviado: ");
		printBinData(hp.getPacket());

		rb = this.SendReceivePacket(myOutPipe, myInPipe, hp.getPacket(),
				hp.getPacket().length, RecvLength, 1000, 1000);
		// A short reply (code 2) lands in the failure branch, so a truncated read returns null
		// rather than partial data.
		if (rb.getRetVal() == 1) { // Paquete leido correctamente
			HandlerPacket hpresp = new HandlerPacket();
			hpresp.parsePacket(rb.getReadBytes());
			System.out.print("packet recibido: ");
			printBinData(hpresp.getPacket());
			
			resp.parse(hpresp.getPayload());
			System.out.print("payload recibido: ");
			printBinData(hpresp.getPayload());
			resp.getAdr_upper();
			resp.getAdr_high();
			resp.getAdr_low();

		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return resp.getData();
	}

	/**
	 * Returns the reply's payload, or null when the exchange failed.
	 */
	public byte[] getVersion() {

		// With READ_VERSION and null data, getPacket fills only as many header bytes as len
		// allows. len 4 gives 00 04 00 00, which leaves out the upper address byte.
		int len = 4;

		BootDataPacket resp = new BootDataPacket();

		BootDataPacket bdp = new BootDataPacket(BootDataPacket.READ_VERSION, 0,
				len, null);
		System.out.print("payload enviado: ");
		bdp.printBinData();

		ReadBytes rb;
		// With READ_VERSION and null data, getPacket builds len (4) bytes. The expected reply is
		// those 4 plus the 3-byte handler header, so 7.
		int RecvLength = len + HandlerPacket.HEADER_LENGTH;

		HandlerPacket hp = phm.send(bdp.getPacket());
		System.out.print("packet enviado: ");
		printBinData(hp.getPacket());

		rb = this.SendReceivePacket(myOutPipe, myInPipe, hp.getPacket(),
				hp.getPacket().length, RecvLength, 1000, 1000);
		if (rb.getRetVal() == 1) { // Paquete leido correctamente
			System.out.println("Read Bytes : " + rb.getLength() + " retval: "
					+ rb.getRetVal());

			HandlerPacket hpresp = new HandlerPacket();
			hpresp.parsePacket(rb.getReadBytes());
			System.out.print("packet recibido: ");

			printBinData(hpresp.getPacket());
			// parse splits off the 5-byte header only when the payload is longer than 5 bytes; a
			// shorter payload is returned whole.
			resp.parse(hpresp.getPayload());
			System.out.print("payload recibido: ");
			resp.printBinData();
		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return resp.getData();
	}

	/**
	 * Sends RESET with the same 4-byte layout as getVersion and expects a 7-byte reply. Returns
	 * the reply's payload, or null when the exchange failed.
	 */
	public byte[] reset() {

		// RESET is 0xFF, so the request is FF 04 00 00.
		int len = 4;

		BootDataPacket resp = new BootDataPacket();

		BootDataPacket bdp = new BootDataPacket(BootDataPacket.RESET, 0,
				len, null);
		System.out.print("payload enviado: ");
		bdp.printBinData();

		ReadBytes rb;
		int RecvLength = len + HandlerPacket.HEADER_LENGTH;

		HandlerPacket hp = phm.send(bdp.getPacket());
		System.out.print("packet enviado: ");
		printBinData(hp.getPacket());

		rb = this.SendReceivePacket(myOutPipe, myInPipe, hp.getPacket(),
				hp.getPacket().length, RecvLength, 1000, 1000);
		if (rb.getRetVal() == 1) { // Paquete leido correctamente
			System.out.println("Read Bytes : " + rb.getLength() + " retval: "
					+ rb.getRetVal());

			HandlerPacket hpresp = new HandlerPacket();
			hpresp.parsePacket(rb.getReadBytes());
			System.out.print("packet recibido: ");

			printBinData(hpresp.getPacket());
			resp.parse(hpresp.getPayload());
			System.out.print("payload recibido: ");
			printBinData(hpresp.getPayload());
		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return resp.getData();
	}

	

	/**
	 * Rejects null data and data longer than 16 bytes. Shorter data is padded to 16 with 0xFF by
	 * BootDataPacket. The result is true when the reply echoes WRITE_FLASH.
	 */
	public boolean writeFlash(int address, byte[] data) {
		System.out
				.println("Write de direccion:" + Integer.toHexString(address));
		BootDataPacket resp = new BootDataPacket();
		boolean written = false;
		if(data == null){
			return false;
		}
		if (data.length > 16) {
			// como maximo una pagina de 16 bytes por escritura
			return false;
		}
		// At length 16 the caller's array is passed through as is. Any length from 0 to 15 is
		// copied into a new 16-byte array padded with 0xFF, and len becomes 16. For example,
		// address 0x0800 with 3 bytes sends header 02 10 00 08 00 followed by 16 data bytes, 21 in
		// all.
		int len = data.length;
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.WRITE_FLASH,
				address, len, data);
		System.out.print("payload enviado: ");
		bdp.printBinData();

		ReadBytes rb;
		HandlerPacket hp = phm.send(bdp.getPacket());
		System.out.print("packet enviado: ");
		printBinData(hp.getPacket());

		// The reply must be exactly 4 bytes to be examined. The first payload byte, which parse
		// reads as the command, must equal WRITE_FLASH for written to become true. A null payload
		// leaves cmd at 0, so the result is false.
		int RecvLength = 4;

		rb = this.SendReceivePacket(myOutPipe, myInPipe, hp.getPacket(),
				hp.getPacket().length, RecvLength, 1000, 1000);
		if (rb.getRetVal() == 1) { // Paquete leido correctamente
			System.out.println("Read Bytes : " + rb.getLength() + " retval: "
					+ rb.getRetVal());

			HandlerPacket hpresp = new HandlerPacket();
			hpresp.parsePacket(rb.getReadBytes());
			System.out.print("packet recibido: ");

			printBinData(hpresp.getPacket());
			resp.parse(hpresp.getPayload());
			System.out.print("payload recibido: ");
			resp.printBinData();
			written = resp.getCmd() == BootDataPacket.WRITE_FLASH;

		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return written;
	}

	/**
	 * Sends ERASE_FLASH with len 5 and null data, so getPacket builds a 5-byte header-only packet.
	 * The result is true when the reply echoes ERASE_FLASH.
	 */
	public boolean eraseFlash(int address) {
		System.out.println("Erase de direccion:"
				+ Integer.toHexString(address));
		boolean erased = false;
		BootDataPacket resp = new BootDataPacket();

		// Address 0x0800 gives 03 05 00 08 00.
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.ERASE_FLASH,
				address, 5, null);
		System.out.print("payload enviado: ");
		bdp.printBinData();

		ReadBytes rb;
		// As in writeFlash, only an exact 4-byte reply is examined. A null payload leaves cmd at
		// 0, which never equals ERASE_FLASH, so the result is false.
		int RecvLength = 4;

		HandlerPacket hp = phm.send(bdp.getPacket());
		System.out.print("packet enviado: ");
		printBinData(hp.getPacket());

		rb = this.SendReceivePacket(myOutPipe, myInPipe, hp.getPacket(),
				hp.getPacket().length, RecvLength, 1000, 1000);
		if (rb.getRetVal() == 1) { // Paquete leido correctamente
			System.out.println("Read Bytes : " + rb.getLength() + " retval: "
					+ rb.getRetVal());

			HandlerPacket hpresp = new HandlerPacket();
			hpresp.parsePacket(rb.getReadBytes());
			System.out.print("packet recibido: ");

			printBinData(hpresp.getPacket());
			resp.parse(hpresp.getPayload());
			System.out.print("payload recibido: ");
			resp.printBinData();
			erased = resp.getCmd() == BootDataPacket.ERASE_FLASH;
		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return erased;
	}

	/**
	 * Sends the boot packet without phm.send, so no handler header is added. Success is judged by
	 * the fourth raw reply byte, the last byte of an exact 4-byte reply.
	 */
	public boolean eraseFlashold(int address) {
		boolean resp = false;
		BootDataPacket bdp = new BootDataPacket(BootDataPacket.ERASE_FLASH,
				address, 5, null);
		bdp.printBinData();

		ReadBytes rb;
		int RecvLength = 4;

		rb = this.SendReceivePacket(myOutPipe, myInPipe, bdp.getPacket(),
				bdp.getPacket().length, RecvLength, 1000, 1000);
		if (rb.getRetVal() == 1) { // Paquete leido correctamente
			System.out.println("Read Bytes : " + rb.getLength() + " retval: "
					+ rb.getRetVal());

			if (rb.getReadBytes()[3] == BootDataPacket.ERASE_FLASH) {
				resp = true;
			}

		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}
		return resp;
	}
	/**
	 * 
	 * @param c
	 */
	public void printBinData(byte[] c) {
		String hex;
		// Keeps the last two hex digits because toHexString sign-extends negative bytes: -1 prints
		// ff, and 10 is padded to 0a.
		for (int i = 0; i < c.length; i++) {
			hex = Integer.toHexString(c[i]);
			if (hex.length() > 1)
				hex = hex.substring(hex.length() - 2);
			else
				hex = "0" + hex;

			System.out.print(hex + " ");
		}
		System.out.println();
	}

}
