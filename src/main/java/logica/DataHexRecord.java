package logica;

/**
 * A data record as handed on by HexFile.getRecords: its linear address and its bytes.
 */
public class DataHexRecord {

	private final int linearAddress;
	private final byte[] data;

	public DataHexRecord(int linearAddress, byte[] data) {
		this.linearAddress = linearAddress;
		// The array is stored as given. HexFile.getRecords passes a fresh clone.
		this.data = data;
	}

	public int getLinearAddress() {
		return linearAddress;
	}

	public byte[] getData() {
		return data;
	}
}
