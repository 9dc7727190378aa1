/*
 * Drives a command channel to a USB device through UsbDllAdapter. init stores the device index and
 * handler number and creates the PcHandlerManager that wraps outgoing payloads. open obtains write
 * and read pipe handles and close releases them. openModule and closeModule each build a short
 * payload, wrap it with phm.send, exchange it through SendReceivePacket and unwrap the reply with
 * HandlerPacket. init and a successful open must come first: without init phm is null, and without
 * open every exchange fails.
 */
package admin;

import org.lorsavex.usbDllAdapter.ReadBytes;
import org.lorsavex.usbDllAdapter.UsbDllAdapter;
import org.lorsavex.usbDllAdapter.WriteBytes;

import beldevia.HandlerPacket;
import beldevia.PcHandlerManager;

public class adminModule {

	/*******************************************************************************
	 * Constants
	 *******************************************************************************/

	static final int MP_WRITE = 0x00;
	static final int MP_READ = 0x01;

	/**
	 * Marks a pipe that is not open. Both handle fields start at this value, close restores it,
	 * and SendReceivePacket refuses to run while either handle equals it.
	 */
	static final int INVALID_HANDLE_VALUE = -1;

	static final String vid_pid = "vid_04d8&pid_000c";
	/*******************************************************************************
	 * Variables
	 ******************************************************************************/
	/* Device selection index */

	private int selection;

	/* A handle to write communication End point (endpoint 1) */

	private int myOutPipe = INVALID_HANDLE_VALUE;

	/* A handle to read communication End point (endpoint 1) */

	private int myInPipe = INVALID_HANDLE_VALUE;

	private int handler;

	private PcHandlerManager phm;

	public void init(int sel, int handler) {
		selection = sel;
		this.handler = handler;
		phm = new PcHandlerManager(handler);

	}

	/**
	 * The outcome is carried in the returned retVal. It is 1 when exactly ReceiveLength bytes
	 * arrive and 2 when fewer arrive. It is -1, with null data, when a handle is invalid, the
	 * write or read returns 0, more bytes than expected arrive, or an exception is caught. The
	 * parameters shadow the fields, so callers pass the handles in.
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
		// Both opens use out_pipe, one with MP_WRITE and one with MP_READ.
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";

		// If MPUSBOpen throws, that field keeps its earlier value, and the check below decides the
		// result.
		try {
			myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe,
					MP_WRITE, 0);
			myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe,
					MP_READ, 0);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE)
				&& (myInPipe != INVALID_HANDLE_VALUE)) {
			System.out.println("ADMIN myOutPipe: " + myOutPipe + " myInPipe:"
					+ myInPipe);
			return true;
		} else {
			System.out.println("Failed to open data pipes.\r\n");
			return false;
		}
	}

	/**
	 * The fields are reset only when neither close throws. After an exception the old handles stay
	 * and false is returned.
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
	 * 
	 * @param module
	 * @param endpin
	 * @param endpout
	 * @return
	 */
	public byte[] openModule(String module, int endpin, int endpout) {
		// The payload is a 0x00 command byte, the two endpoint numbers cut to one byte each, then
		// the module name's bytes in the default charset. A 2-byte name with endpoints 2 and 3
		// gives 00 02 03 followed by the two name bytes.
		byte payload[] = new byte[3 + module.getBytes().length];
		payload[0] = 0x00;
		payload[1] = (byte) endpin;
		payload[2] = (byte) endpout;

		for (int i = 0; i < module.getBytes().length; i++) {
			payload[3 + i] = module.getBytes()[i];
		}

		System.out.print("payload enviado: ");
		printBinData(payload);

		ReadBytes rb;
		byte[] respbytes = null;
		// Only a reply of exactly 5 bytes is accepted. The short-read code 2 falls into the
		// failure branch, and null is returned.
		int RecvLength = 5;

		HandlerPacket hp = phm.send(payload);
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

			respbytes = hpresp.getPayload();
			System.out.print("payload recibido: ");
			printBinData(respbytes);

		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return respbytes;
	}

	/**
	 * 
	 * @param handler
	 * @return
	 */
	public byte[] closeModule(int handler) {

		// The payload is 0x01 followed by the low 8 bits of the handler argument, which shadows
		// the field. For example, 260 sends 01 04.
		byte payload[] = new byte[2];
		payload[0] = 0x01;
		payload[1] = (byte) handler;

		System.out.print("payload enviado: ");
		printBinData(payload);

		ReadBytes rb;
		byte[] respbytes = null;
		int RecvLength = 5;

		HandlerPacket hp = phm.send(payload);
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

			respbytes = hpresp.getPayload();
			System.out.print("payload recibido: ");
			printBinData(respbytes);

		} else {
			System.out.println("USB Operation Failed\r\n");
			System.out.println("return: " + rb.getReadBytes() + " length:"
					+ rb.getLength() + " ret:" + rb.getRetVal());

		}

		return respbytes;
	}

	/**
	 * 
	 * @param c
	 */
	public void printBinData(byte[] c) {
		String hex;
		// toHexString sign-extends negative bytes, so only the last two digits are kept: -128
		// gives ffffff80 and prints 80. A one-digit result such as 5 is padded to 05.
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
