/*
 * Tests that rfile reads data records across an extended linear address record, and that
 * HexRecord.parse rejects malformed lines.
 */
package logica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import exceptions.ParseHexRecordException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class rfileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsRecordsAcrossExtendedLinearAddress() throws Exception {
		File f = tmp.newFile("prog.hex");
		// Record addresses trace as follows: 0x0000, then the bad line, then a base of 0x10000, so
		// 0x0010 becomes 0x10010 and 0x0020 becomes 0x10020. The end-of-file record is not kept.
		Files.write(f.toPath(), Arrays.asList(
				":02000000AABB99",
				"linea mala",
				":020000040001F9",
				":02001000CCDD45",
				":01002000EEF1",
				":00000001FF"));
		rfile rf = new rfile();
		// readHexFile does not stop at the malformed line; the records after it are still read.
		rf.readHexFile(f.getPath());

		// The upper bound is inclusive, so 0x10010 is kept and 0x10020 is left out.
		Vector<DataHexRecord> v = rf.getRecords(0x0000, 0x10010);
		assertEquals(2, v.size());
		assertEquals(0x00000, v.get(0).getLinearAddress());
		assertEquals(0x10010, v.get(1).getLinearAddress());
		assertArrayEquals(new byte[] { (byte) 0xCC, (byte) 0xDD }, v.get(1).getData());
	}

	@Test
	public void parseRejectsMalformedLines() {
		HexRecord hr = new HexRecord(32);
		// The first line's bytes sum to 513, not a multiple of 256. The second claims 3 data bytes
		// in a line sized for 2.
		assertThrows(ParseHexRecordException.class, () -> hr.parse(":02001000CCDD46"));
		assertThrows(ParseHexRecordException.class, () -> hr.parse(":03001000CCDD45"));
	}
}
