/*
 * Reads a hex record text file line by line into a HexFile. It tracks the upper address given by
 * extended linear address records and adds it to the offset of each later data record. After
 * parsing it prints the USB DLL version and the number of devices matching vid_pid, then runs a
 * BootLoaderModule init, open and close cycle. getRecords reads the HexFile that readHexFile
 * builds, so readHexFile must be called first.
 */
package logica;

import boot.BootLoaderModule;

import exceptions.ParseHexRecordException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

import org.lorsavex.usbDllAdapter.UsbDllAdapter;

public class rfile {

	final static String vid_pid ="vid_04d8&pid_000b";
	private HexFile hf;
	
	public void readHexFile(final String filename) {
		try {
			FileReader input = new FileReader(filename);
			BufferedReader bufRead = new BufferedReader(input);
			String line; // String that holds current file line
			int count = 0; // Line number of count
			boolean termine=false;
			// Each extended linear address record replaces this base, unshifted, for the records
			// that follow it; for example, a base of 0x10000 with a data offset of 0x0020 gives
			// 0x10020.
			int ulba=0x0000;
			count++;
			hf=new HexFile();
			while (!termine) {
				line = bufRead.readLine();
			    if (line!=null) {
			    	// Print the content on the console 
				    System.out.println(Integer.toString(count)+": "+line);
				    HexRecord hr = new HexRecord(32);
					try{
						hr.parse(line);
						// extended linear address record
						if (hr.getRectype()== HexRecord.EXTENDED_LINEAR_ADDRESS){
							ulba=hr.getOffset();
						}
						// data record
						if (hr.getRectype()==HexRecord.DATA){
							hr.setLinearAddress(hr.getOffset()+ulba);
						}
						// HexFile keeps only the data records.
						hf.addRecord(hr);
					}catch (ParseHexRecordException e) {
						// A line that fails to parse is only reported; count still advances and
						// reading continues.
						e.printStackTrace();
					}
					count++;
			    }else{
			    	termine=true;
			    }
			}  
			bufRead.close();
			//Query the dll version
			int res=0xff;
			try{
				res = UsbDllAdapter.MPUSBGetDLLVersion();
				// Splits the version into its high and low 16-bit halves; for example, 0x00010002
				// prints 1.2.
				System.out.println("Version de la dll: "+(res/65536) + "."+(res%65536));
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
			
			try{
			res=UsbDllAdapter.MPUSBGetDeviceCount(vid_pid);
			System.out.println("Cantidad de dispositivos conectados: "+res);
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
			BootLoaderModule bl= new BootLoaderModule();
			bl.init(0, 0, 1, 1);
			bl.open();
			bl.close();
			System.out.println("termino");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	public void printDataArray(final byte[] data){
		for (int i=0; i<data.length; i++){
			// toHexString sign-extends negative bytes, so (byte)0xF0 gives fffffff0 and only the
			// last two digits are kept; a single digit such as 5 becomes 05.
			String s=Integer.toHexString(data[i]);
			if (s.length()>1)
				s=s.substring(s.length()-2);	
			else
				s="0"+s;
			System.out.print(s+" ");
		}
		System.out.println();
	}
	public Vector<DataHexRecord> getRecords(final int startAddress, final int endAddress) {
		return hf.getRecords(startAddress, endAddress);
	}

}
