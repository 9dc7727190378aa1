package logica;

import java.util.Vector;

/**
 * Holds the data records (type 0) of a hex file, in file order. Other record types are dropped
 * by addRecord.
 */
public class HexFile {

	private final Vector<HexRecord> records = new Vector<HexRecord>();

	public void addRecord(HexRecord hr) {
		// solo se guardan los registros de datos
		if (hr.getRectype() == HexRecord.DATA) {
			// Other record types are not kept. An extended linear address must therefore already
			// be added into each data record's linear address before it arrives here.
			records.add(hr);
		}
	}

	/**
	 * Returns the data records whose linear address lies in [startAddress, endAddress], both
	 * inclusive, compared as unsigned. Each one gets its own copy of the bytes.
	 */
	public Vector<DataHexRecord> getRecords(int startAddress, int endAddress) {
		Vector<DataHexRecord> res = new Vector<DataHexRecord>();
		for (HexRecord hr : records) {
			int a = hr.getLinearAddress();
			// The compare is unsigned, so an address such as 0x80000000 sorts above 0x7FFFFFFF
			// instead of counting as negative.
			if (Integer.compareUnsigned(a, startAddress) >= 0
					&& Integer.compareUnsigned(a, endAddress) <= 0) {
				// The clone keeps callers from changing the bytes held in records.
				res.add(new DataHexRecord(a, hr.getData().clone()));
			}
		}
		return res;
	}
}
