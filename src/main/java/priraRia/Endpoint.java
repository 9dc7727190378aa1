package priraRia;

/**
 * Un endpoint usb de una interfaz. Genera su miembro del struct CFG01 (usbdsc.h) y su
 * descriptor (usbdsc.c).
 */
public class Endpoint {
	/**
	 * Generated files use the host's line endings.
	 */
	private static final String ls = System.getProperty("line.separator");

	// Nombres de usbdefs_std_dsc.h para los tipos de transferencia 0..3
	private static final String[] TYPES = {"_CTRL", "_ISO", "_BULK", "_INT"};

	private int endpointNumber; //0..15
	private int direction; //0 OUT, 1 IN
	private int endpointType; //0 control, 1 isochronous, 2 bulk, 3 interrupt
	private int endpointSize; //max packet size
	private int interval; //polling interval

	public Endpoint(int endpointNumber, int direction, int endpointType,
			int endpointSize, int interval) {
		this.endpointNumber = endpointNumber;
		this.direction = direction;
		this.endpointType = endpointType;
		this.endpointSize = endpointSize;
		this.interval = interval;
	}

	public int getEndpointNumber() {
		return endpointNumber;
	}

	public int getDirection() {
		return direction;
	}

	public int getEndpointType() {
		return endpointType;
	}

	public int getEndpointSize() {
		return endpointSize;
	}

	private String getNum() {
		// Pads to two digits: 1 gives "01" and 12 gives "12".
		return (endpointNumber < 10 ? "0" : "") + endpointNumber;
	}

	/**
	 * Member line of the CFG01 macro, e.g. "ep01o_i00a00" for endpoint 1 OUT of interface 0.
	 * No separator: Interface and Configuration put the ";\t\\" between members.
	 */
	public String generateDescriptorH(int interfaceNumber) {
		// The interface number is padded to two digits the same way; the a00 suffix is fixed.
		String inum = (interfaceNumber < 10 ? "i0" : "i") + interfaceNumber + "a00";
		return "    USB_EP_DSC              ep" + getNum() + (direction == 0 ? "o" : "i") + "_" + inum;
	}

	/**
	 * Initialiser of the endpoint descriptor, without trailing comma or line break: Interface
	 * joins endpoints with ","+ls and Configuration closes with "};". The last comment is a
	 * block comment so the comma that follows stays outside it.
	 */
	public String generateDescriptorC() {
		StringBuffer sb = new StringBuffer();
		sb.append("sizeof(USB_EP_DSC),     // Size of this descriptor in bytes" + ls);
		sb.append("DSC_EP,                 // ENDPOINT descriptor type" + ls);
		// Direction 0 gives _OUT; any other value gives _IN.
		sb.append(pad("_EP" + getNum() + (direction == 0 ? "_OUT," : "_IN,")) + "// Endpoint address" + ls);
		// An endpointType outside 0..3 throws ArrayIndexOutOfBoundsException.
		sb.append(pad(TYPES[endpointType] + ",") + "// Attributes (transfer type)" + ls);
		sb.append(pad(endpointSize + ",") + "// Max packet size" + ls);
		// There is no comma here; the caller adds it after the block comment.
		sb.append(pad(String.valueOf(interval)) + "/* Interval */");
		return sb.toString();
	}

	// Alinea la columna de comentarios con la de Interface
	private String pad(String s) {
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < 24) sb.append(' ');
		return sb.toString();
	}
}
