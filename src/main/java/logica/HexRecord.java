package logica;

import exceptions.ParseHexRecordException;

/**
 * One Intel HEX line, ":LLAAAATT" then LL data bytes and a checksum, all as hex digit pairs.
 * The checksum makes the sum of every byte of the line 0 modulo 256.
 */
public class HexRecord {

	public static final int DATA = 0;
	public static final int EXTENDED_LINEAR_ADDRESS = 4;

	/* cantidad maxima de bytes de datos por registro */
	private final int size;

	private int rectype;
	private int address;
	private byte[] data;
	private int linearAddress;

	public HexRecord(int size) {
		// This is the most data bytes a line may carry; parse rejects a larger count.
		this.size = size;
	}

	/**
	 * Trailing blanks are ignored. Throws ParseHexRecordException for a missing colon, a non-hex
	 * digit, a byte count above size or not matching the line length, an extended linear address
	 * record without exactly 2 data bytes, or a wrong checksum.
	 */
	public void parse(String line) throws ParseHexRecordException {
		// The colon is checked before stripping, so leading blanks are rejected.
		if (line == null || !line.startsWith(":")) {
			throw new ParseHexRecordException("falta ':' al inicio: " + line);
		}
		line = line.stripTrailing();
		// The colon plus five bytes (count, two address bytes, type, checksum) at two digits each
		// is 11 characters.
		if (line.length() < 11) {
			throw new ParseHexRecordException("linea demasiado corta: " + line);
		}
		int count = hexByte(line, 0);
		if (count > size) {
			throw new ParseHexRecordException("mas de " + size + " bytes de datos: " + line);
		}
		// For example, count 2 needs 15 characters, as in ":02000000AABB99".
		if (line.length() != 11 + 2 * count) {
			throw new ParseHexRecordException("el largo no coincide con " + count + " bytes: " + line);
		}
		int sum = 0;
		// Bytes 0 to count+4 cover the count, address, type, data and checksum. The length check
		// above keeps every index inside the line.
		for (int i = 0; i < count + 5; i++) {
			sum += hexByte(line, i);
		}
		// Only the low eight bits of the sum must be zero.
		if ((sum & 0xFF) != 0) {
			throw new ParseHexRecordException("checksum incorrecto: " + line);
		}
		int type = hexByte(line, 3);
		if (type == EXTENDED_LINEAR_ADDRESS && count != 2) {
			throw new ParseHexRecordException("el registro tipo 4 debe tener 2 bytes: " + line);
		}
		byte[] d = new byte[count];
		for (int i = 0; i < count; i++) {
			d[i] = (byte) hexByte(line, 4 + i);
		}
		// Fields are set only after every check passes, so a failed parse leaves the previous
		// contents in place.
		rectype = type;
		address = (hexByte(line, 1) << 8) | hexByte(line, 2);
		data = d;
		// The linear address starts as the 16-bit address until setLinearAddress adds a base.
		linearAddress = address;
	}

	/* Byte n of the line (0 is the count), read from the two digits after the colon. */
	private static int hexByte(String line, int n) throws ParseHexRecordException {
		int hi = hexDigit(line.charAt(1 + 2 * n));
		int lo = hexDigit(line.charAt(2 + 2 * n));
		if (hi < 0 || lo < 0) {
			throw new ParseHexRecordException("digito hex invalido: " + line);
		}
		return (hi << 4) | lo;
	}

	private static int hexDigit(char c) {
		// no se usa Character.digit, que acepta digitos no ASCII
		if (c >= '0' && c <= '9') return c - '0';
		// Upper and lower case hex digits are both accepted.
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		return -1;
	}

	public int getRectype() {
		return rectype;
	}

	/**
	 * For a data record, its 16-bit address. For an extended linear address record, the base it
	 * sets: its two data bytes shifted up 16 bits, so ":02000004 0001 F9" gives 0x10000. Other
	 * types return their 16-bit address field.
	 */
	public int getOffset() {
		if (rectype == EXTENDED_LINEAR_ADDRESS) {
			return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16);
		}
		return address;
	}

	/* Defaults to the 16-bit address after parse; rfile adds the current base. */
	public void setLinearAddress(int linearAddress) {
		this.linearAddress = linearAddress;
	}

	int getLinearAddress() {
		return linearAddress;
	}

	byte[] getData() {
		return data;
	}
}
