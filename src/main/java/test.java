/*
 * Drives a USB device through UsbDllAdapter from a console program. Each command routine opens a
 * write pipe and a read pipe on endpoint \MCHP_EP1 of the device matching vid_pid. It builds a
 * short request packet and hands it to SendReceivePacket, which writes the packet and reads a
 * fixed-length answer. The routine then prints or decodes fields of that answer and closes both
 * pipes, so no handle is kept between calls and each routine can run on its own. main prints the
 * adapter version and the device count, opens and closes one pipe, then asks for the module count
 * and requests each module's entry by index.
 */
import org.lorsavex.usbDllAdapter.ReadBytes;
import org.lorsavex.usbDllAdapter.UsbDllAdapter;
import org.lorsavex.usbDllAdapter.WriteBytes;

/**
 * Holds no instance state: all methods are static, and the only values they share are the
 * constants below.
 */
public class test
{
    /**
     * Direction argument for MPUSBOpen. Each routine opens one handle per direction on the same
     * endpoint name.
     */
    final static int MP_WRITE = 0;
    final static int MP_READ  = 1;
    
    /**
     * Sentinel compared against every handle from MPUSBOpen. Locals start at this value, so an
     * open that throws leaves them marked unopened and the routine skips the transfer.
     */
    final static int INVALID_HANDLE_VALUE = -1;

    /**
     * Device filter passed to MPUSBOpen and MPUSBGetDeviceCount. Every open uses instance index 0
     * among the devices that match it.
     */
    final static String  vid_pid = "vid_04d8&pid_000c";
    final static int HEADER_LENGTH = 3;
    
 
    // Writes a packet and reads the answer.
    // Return value: 1 = full answer, 2 = short answer, -1 = failure.
    public static ReadBytes SendReceivePacket (int myOutPipe, int myInPipe,  byte[] SendData, int SendLength, int ReceiveLength, int SendDelay, int ReceiveDelay)
        
    {
        
        // Writes SendLength bytes of SendData, then reads up to ReceiveLength bytes, giving each
        // call its own timeout argument. The read is tried only after the write reports a non-zero
        // retVal, and the answer length is judged only after the read does too. An answer longer
        // than ReceiveLength falls through to the -1 result, as do unopened pipes and any
        // exception. On -1 the byte array is null and the length 0, so callers must check
        // getRetVal before indexing.
        int ExpectedReceiveLength = ReceiveLength;

        // If either handle is still -1, the transfer is skipped and the failure result is
        // returned.
        if ((myOutPipe != INVALID_HANDLE_VALUE)&&(myInPipe != INVALID_HANDLE_VALUE))
        {
        	try
        	{
          
            	WriteBytes wb = UsbDllAdapter.MPUSBWrite(myOutPipe, SendData, SendLength, SendDelay);
            	System.out.println("Quiero write: " + SendLength + " Writed Bytes : " + wb.getLength() + " retval: " + wb.getRetVal());
            	// A write with retVal 0 returns the -1 result without attempting the read.
            	if (wb.getRetVal() != 0) {
					ReadBytes rb = UsbDllAdapter.MPUSBRead(myInPipe, ExpectedReceiveLength , ReceiveDelay);           
            		System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
            		if(rb.getRetVal() != 0)
            		{
             			// Example: with ReceiveLength 7, reading 7 bytes gives retVal 1, while
             			// reading 5 bytes gives retVal 2 with the same buffer.
             			if (rb.getLength() == ExpectedReceiveLength)
             			{
             				return (new ReadBytes(rb.getReadBytes(),rb.getLength(),1));
             			}
             			else if (rb.getLength() < ExpectedReceiveLength)
             			{
             				return (new ReadBytes(rb.getReadBytes(),rb.getLength(),2));
             			}
             			
                	}
            	}	
            }catch (Exception e)
        	{
            	// The exception is only logged, and control drops to the -1 result below.
            	System.out.println("Excepcion en SendReceivePacket");
        	}
        }

 
        return new ReadBytes(null,0,-1);
    }

//Reads the USB demo firmware version and prints it.

static void GetUSBDemoFWVersionH1() 
{
	    // Opens both pipes, sends the five-char request 0x08,0,0,0,2 and expects exactly 7 answer
	    // bytes. Only retVal 1 is decoded, so a short answer (retVal 2) also takes the failure
	    // branch. When both pipes opened, they are closed after the exchange whatever its result.
	    int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	// If the first open throws, the second is skipped and both handles stay at -1, which
        	// fails the check below.
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid	, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 7;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Get the Firmware Version */	
					
			WriteBuffer.append((char) 0x08); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			// The length passed is the buffer's character count. getBytes uses the default
			// charset, so the byte array and the count agree only while each char encodes to one
			// byte, as values below 128 do in any ASCII-based charset.
			WriteBuffer.append((char) 2); 	

		    //send a Get Firmware version command to the device
		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
		    
		    // In the failure branch, a -1 result prints its byte array as null, because the array
		    // is null in that case.
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        }
		 
		        System.out.println(" ");
	 
				// retVal 1 means exactly RecvLength bytes arrived, so with 7 the indexes 3 to 6
				// used below exist.
				if(RecvLength == 7)
				{
			 		// Byte 3 must equal READ_VERSION (0) and byte 4 must equal 2 before bytes 6
			 		// and 5 are printed as the two version parts. Example: an answer ending 0 2 5
			 		// 1 prints 1.5.
			 		if((rb.getReadBytes()[3] == READ_VERSION) && (rb.getReadBytes()[4] == 2))
			 		{
						System.out.println("USB Demo Firmware Version " + rb.getReadBytes()[6] + "." + rb.getReadBytes()[5]);
			 		}
				}
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    
			/* Close the handle to read and write */
			try 
			{
	        	// If closing the write pipe throws, the read pipe close is skipped.
	        	UsbDllAdapter.MPUSBClose(myOutPipe);
	        	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}
	
} //void GetUSBDemoFWVersionH1()  

//Reads the USB demo firmware version through the bootloader command set and prints it.

static void GetUSBDemoFWVersionH2() 
{
	   	// Runs the same exchange as GetUSBDemoFWVersionH1, except that the first request char is
	   	// 0x10 instead of 0x08. The answer is checked and decoded the same way.
	   	int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 7;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Get the Firmware Version */	
					
			WriteBuffer.append((char) 0x10); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 2); 	

		    //send a Get Firmware version command to the device
		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
		    
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");

				if (RecvLength == 7)
				{
			 		if((rb.getReadBytes()[3] == READ_VERSION) &&
			            (rb.getReadBytes()[4] == 2))
			 		{
							System.out.println("USB Demo Firmware Version " + rb.getReadBytes()[6] + "." + rb.getReadBytes()[5]);
			 		}
			 		
				}
			}
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
	        	UsbDllAdapter.MPUSBClose(myOutPipe);
	        	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}
 
} //void GetUSBDemoFWVersionH2(void) 


/**
 * Sends an 11-char open-module request and expects a 5-byte answer. The request is six header
 * chars, then the name temp and a trailing NUL. Answer byte 4 is printed as the handler number but
 * not returned, so a caller cannot hand it on to Close.
 */
static void OpenTemp() 
{
	    int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 5;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Open the "temp" module */	
					
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 4); 	//Open Module
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 
			WriteBuffer.append((char) 1); 
			WriteBuffer.append((char) 1); 
			WriteBuffer.append('t'); 	
			WriteBuffer.append('e'); 	
			WriteBuffer.append('m'); 	
			WriteBuffer.append('p'); 
			// The NUL brings the request to 11 chars, the same length as the five-letter names in
			// OpenMotor and OpenBoot, which send no terminator.
			WriteBuffer.append('\0'); 

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
		    
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");
		        // Byte 4 is a signed Java byte, so a value above 127 prints as negative. Example:
		        // 0x81 prints -127.
		        System.out.println("Handler Number: " + rb.getReadBytes()[4]);
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
	        	UsbDllAdapter.MPUSBClose(myOutPipe);
	        	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}

}

/**
 * Sends the same open-module header as OpenTemp, with the name motor and no terminator, for 11
 * chars in all. Like OpenTemp, it prints answer byte 4 as the handler number.
 */
static void OpenMotor()
{
	    int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 5;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Open the "motor" module */	
					
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 4); 	//Open Module
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 
			WriteBuffer.append((char) 1); 
			WriteBuffer.append((char) 1); 
			WriteBuffer.append('m'); 	
			WriteBuffer.append('o');  	
			WriteBuffer.append('t');  	
			WriteBuffer.append('o'); 
			WriteBuffer.append('r'); 

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
		    
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");
		        System.out.println("Handler Number: " + rb.getReadBytes()[4]);
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    
			/* Close the handle to read and write */
			try 
			{
	        	UsbDllAdapter.MPUSBClose(myOutPipe);
	        	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}
		
}

/**
 * Sends the same open-module request for "2temp". It prints answer byte 4 as the handler.
 */
static void OpenBoot()
{
	   	// The five-character name fills the request to 11 chars with no terminator, like
	   	// OpenMotor. The pipes, the 5-byte answer length and the printing of byte 4 all match
	   	// OpenTemp.
	   	int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 5;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Open the "2temp" module */	
					
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 4); 	//Open Module
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 
			WriteBuffer.append((char) 1); 
			WriteBuffer.append((char) 1); 
			WriteBuffer.append('2'); 	
			WriteBuffer.append('t');  	
			WriteBuffer.append('e');  	
			WriteBuffer.append('m'); 
			WriteBuffer.append('p'); 

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
		    
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");
		        System.out.println("Handler Number: " + rb.getReadBytes()[4]);
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
		    	UsbDllAdapter.MPUSBClose(myOutPipe);
		    	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}

}

/**
 * Sends the five-char request 0,5,0,1,handler and expects a 5-byte answer, printing byte 4 as the
 * close result. The cast to char keeps only the low 16 bits of handler. A handler of 128 or more
 * may encode to more than one byte under the default charset, while the count passed stays 5.
 */
static void Close(int handler)
{
	   	int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 5;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Close the module with the given handler */	
					
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 5); 	//Close Module
			WriteBuffer.append((char) 0);
			WriteBuffer.append((char) 1);
			WriteBuffer.append((char) handler); 	

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
		    
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");
		        System.out.println("Resultado del close: " + rb.getReadBytes()[4]);
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
		    	UsbDllAdapter.MPUSBClose(myOutPipe);
		    	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}

}

/**
 * Sends 0x10,0,0,'4',2 and allows 5000 for the read of a 6-byte answer. It then turns bytes 4 and
 * 5 into a reading and prints only the converted value.
 */
static void ReadTemp()
{
	   	int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 6;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Read the temperature */	
					
			WriteBuffer.append((char) 0x10); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append('4'); 
			WriteBuffer.append((char) 2); 	

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 5000);
		    
		    if (rb.getRetVal() == 1)
		    {

		    	// Byte 4 is masked to 0..255 as the low part. Byte 5 is shifted unmasked, so its
		    	// sign carries into rawval, which therefore acts as a signed 16-bit value.
		    	int rawval = 0;
		        // Pasa valores de byte a int para realizar la conversion de temperatura
		        rawval  = 	(rb.getReadBytes()[4] & 0xFF) +
		    	  	  (rb.getReadBytes()[5] << 8);
		        
		        // The arithmetic shift drops the three lowest bits and keeps the sign. Example:
		        // bytes 0x90 and 0x01 give rawval 144 + 256 = 400, so rawtemp is 50.
		        int rawtemp = rawval >> 3;
		       
		        // Each unit of rawtemp counts 0.0625, so 50 prints 3.125. Example for a negative
		        // value: bytes 0xF0 and 0xFF give rawval -16, rawtemp -2 and a reading of -0.125.
		        float degCtemp = (float) (rawtemp * 0.0625);
		        System.out.println("La temperatura es: " + degCtemp);
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
		    	UsbDllAdapter.MPUSBClose(myOutPipe);
		    	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}

}

/**
 * Sends 0x08,0,0,1 followed by the given direction char, expects a 4-byte answer and allows 5000
 * for the read. The answer is only printed. The direction char is passed through unchanged, so it
 * must also encode to one byte for the count to match.
 */
static void moverMotor(char sentido)
{
	   	int selection = 0;
		String out_pipe = "\\MCHP_EP1";
 		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 4;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Move the motor in the given direction */	
					
			WriteBuffer.append((char) 0x08); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 1); 
			WriteBuffer.append(sentido); 	

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 5000);
		    
		    if (rb.getRetVal() == 1)
		    {
		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
		    	UsbDllAdapter.MPUSBClose(myOutPipe);
		    	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}

}


/**
 * Sends the four chars 0x08,0,0,'U' and expects a 12-byte answer. Bytes 4 through 10 are printed
 * as a seven-char text, and byte 11 is not used.
 */
static void ReadMessage()
{
	   	int selection = 0;
		String out_pipe = "\\MCHP_EP1";
		String in_pipe = "\\MCHP_EP1";
		int myOutPipe = INVALID_HANDLE_VALUE;
		int myInPipe = INVALID_HANDLE_VALUE;
		StringBuffer mensaje = new StringBuffer(8); 
		try 
		{
        	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
        	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
		}
		catch(Exception excp)
		{
    		System.out.println(excp.getMessage());
		}

		if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
		{
			System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

		    int RecvLength = 12;
		    int READ_VERSION = 0;
		   
			StringBuffer FirmLongVersion = new StringBuffer(64);
			StringBuffer WriteBuffer = new StringBuffer(64); 
		 	 	
			/* Request the message */	
					
			WriteBuffer.append((char) 0x08); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append((char) 0); 	
			WriteBuffer.append('U'); 

		    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 5000);
		    
		    if (rb.getRetVal() == 1)
		    {

		    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
		    	        
		        for (int i = 0; i < rb.getLength(); i++)
		        {
		        	System.out.print(rb.getReadBytes()[i]);
		        	System.out.print(" ");
		        	
		        }
		 
		        System.out.println(" ");
		        
		        // El mensaje esta dado de la siguiente forma : dato[] = {Header(3 Bytes), Longitud(1 Byte), Dato}
		        mensaje.append((char)rb.getReadBytes()[4]);
				// Each cast sign-extends the byte, so a byte above 127 becomes a char from U+FF80
				// upward instead of its 0..255 value. Example: 0xE9 becomes U+FFE9.
				mensaje.append((char)rb.getReadBytes()[5]);
				mensaje.append((char)rb.getReadBytes()[6]);
				mensaje.append((char)rb.getReadBytes()[7]);
				mensaje.append((char)rb.getReadBytes()[8]);
				mensaje.append((char)rb.getReadBytes()[9]);
				mensaje.append((char)rb.getReadBytes()[10]);
								
				System.out.println("el mensaje recibido es:");
				System.out.println(mensaje.toString());
		    }
		    else
		    {
		    	System.out.println("USB Operation Failed\r\n");
		        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
		    }
		    /* Close the handle to read and write */
			try 
			{
		    	UsbDllAdapter.MPUSBClose(myOutPipe);
		    	UsbDllAdapter.MPUSBClose(myInPipe);
			}
			catch(Exception excp)
			{
		    	System.out.println("error a hacer el close");
				System.out.println(excp.getMessage());
			}
			
			myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
		}
		else
		{
			System.out.println("Failed to open data pipes.\r\n");
		}

}

/**
 * Runs a fixed sequence of checks, each in its own try block so that one exception does not stop
 * the rest. In order: DLL version, device count, a bare open and close of the write pipe, then the
 * module listing.
 */
public static void main(String[] args) 
{
	// Each value is printed only when its query succeeds.
	int res = 0xFF;
	
    try 
    {
    	res = UsbDllAdapter.MPUSBGetDLLVersion();
    	// For a non-negative res, this splits the value into its upper and lower 16 bits. Example:
    	// 65538 prints 1.2.
    	System.out.println("Version de la dll: " +   res/65536 + "." + res%65536);
    }
    catch(Exception excp)
    {
    	System.out.println(excp.getMessage());
    }
     
    try 
    {
    	res = UsbDllAdapter.MPUSBGetDeviceCount(vid_pid);
    	System.out.println("Cantidad de dispositivos conectados: " +   res);
    }
    catch(Exception excp)
    {
    	System.out.println(excp.getMessage());
    }
     
    
	String out_pipe = "\\MCHP_EP1";
	String in_pipe = "\\MCHP_EP1";
	int outPipe = INVALID_HANDLE_VALUE;
	try 
	{
		// Only the write pipe is opened here, and this handle is never used for a transfer.
		outPipe = UsbDllAdapter.MPUSBOpen(0, vid_pid, out_pipe, MP_WRITE,0);
	}
	catch(Exception excp)
	{
		System.out.println("FALLO el open");
		System.out.println(excp.getMessage());
	}
	
	if(outPipe != INVALID_HANDLE_VALUE)
	{
		System.out.println("Funciono bien el open");
	}
	else
	{
		System.out.println("Funciono MAL el open");
	}
	
	try 
	{
		// Close is called even when the open failed, with the -1 sentinel. If the call throws, res
		// keeps the device count from above, or 0xFF if both earlier calls threw, and the check
		// below tests that value.
		res = UsbDllAdapter.MPUSBClose(outPipe);
	}
	catch(Exception excp)
	{
		System.out.println("FALLO el close");
		System.out.println(excp.getMessage());
	}
	
	// The close counts as good only when the adapter returned exactly 1.
	if(res == 1)
	{
		System.out.println("anduvo bien el close");
	}
	else 
	{
		System.out.println("anduvo MAL el close");
	}
	
	// The loop condition calls GetModulesSize before every pass, so each iteration reopens the
	// pipes and asks for the count again. A -1 from a failed query ends the loop, and so does a
	// count read as negative.
	for(int moduleIndex = 0; moduleIndex < GetModulesSize(); moduleIndex++)
	{
		GetModuleName(moduleIndex);
	}
	
	char sentido = 2;

}

/**
 * Sends 0,4,0,6 followed by line as a char and expects a 12-byte answer. Like ReadMessage, it
 * prints bytes 4 through 10 as text. Nothing is returned, so the text reaches only the console.
 */
private static void GetModuleName(int line) 
{
	StringBuffer mensaje = new StringBuffer(8); 
    int selection = 0;
	String out_pipe = "\\MCHP_EP1";
	String in_pipe = "\\MCHP_EP1";
	int myOutPipe = INVALID_HANDLE_VALUE;
	int myInPipe = INVALID_HANDLE_VALUE;
	try 
	{
    	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
    	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
	}
	catch(Exception excp)
	{
		System.out.println(excp.getMessage());
	}

	if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
	{
		System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

	    int RecvLength = 12;
	    int READ_VERSION = 0;
	   
		StringBuffer FirmLongVersion = new StringBuffer(64);
		StringBuffer WriteBuffer = new StringBuffer(64); 
	 	 	
		/* Get the module information */	
				
		WriteBuffer.append((char) 0); 	
		WriteBuffer.append((char) 4); 	
		WriteBuffer.append((char) 0); 	
		WriteBuffer.append((char) 6); 
		// The loop in main passes indexes from 0 up to the count minus one, and each is cast to a
		// single char.
		WriteBuffer.append((char)line);

	    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
	    
	    if (rb.getRetVal() == 1)
	    {
	    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
	    	        
	        for (int i = 0; i < rb.getLength(); i++)
	        {
	        	System.out.print(rb.getReadBytes()[i]);
	        	System.out.print(" ");
	        	
	        }
	 
	        System.out.println(" ");
	        
	        // El mensaje esta dado de la siguiente forma : dato[] = {Header(3 Bytes), Longitud(1 Byte), Dato}
	        mensaje.append((char)rb.getReadBytes()[4]);
			// Seven chars are copied whatever the length byte at index 3 holds. A shorter name
			// therefore leaves the remaining answer bytes in the text, with the same sign
			// extension as in ReadMessage.
			mensaje.append((char)rb.getReadBytes()[5]);
			mensaje.append((char)rb.getReadBytes()[6]);
			mensaje.append((char)rb.getReadBytes()[7]);
			mensaje.append((char)rb.getReadBytes()[8]);
			mensaje.append((char)rb.getReadBytes()[9]);
			mensaje.append((char)rb.getReadBytes()[10]);
							
			System.out.println("el mensaje recibido es:");
			System.out.println(mensaje.toString());
	    }
	    else
	    {
	    	System.out.println("USB Operation Failed\r\n");
	        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
	    }
	    /* Close the handle to read and write */
		try 
		{
			UsbDllAdapter.MPUSBClose(myOutPipe);
			UsbDllAdapter.MPUSBClose(myInPipe);
		}
		catch(Exception excp)
		{
			System.out.println("error a hacer el close");
			System.out.println(excp.getMessage());
		}

		myInPipe = myOutPipe = INVALID_HANDLE_VALUE;
	}
	else
	{
		System.out.println("Failed to open data pipes.\r\n");
	}

}

/**
 * Sends 0,4,0,5 and expects a 5-byte answer. It returns byte 4 as the module count, or -1 when the
 * pipes did not open or the exchange did not return a full answer.
 */
private static int GetModulesSize() 
{
    int selection = 0;
	String out_pipe = "\\MCHP_EP1";
	String in_pipe = "\\MCHP_EP1";
	int myOutPipe = INVALID_HANDLE_VALUE;
	int myInPipe = INVALID_HANDLE_VALUE;
	try 
	{
    	myOutPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_WRITE,0);
    	myInPipe = UsbDllAdapter.MPUSBOpen(selection, vid_pid, out_pipe, MP_READ,0);
	}
	catch(Exception excp)
	{
		System.out.println(excp.getMessage());
	}

	if ((myOutPipe != INVALID_HANDLE_VALUE) && (myInPipe != INVALID_HANDLE_VALUE))
	{
		System.out.println("myOutPipe: " + myOutPipe + " myInPipe:" + myInPipe);

	    int RecvLength = 5;
	    int READ_VERSION = 0;
	   
		StringBuffer FirmLongVersion = new StringBuffer(64);
		StringBuffer WriteBuffer = new StringBuffer(64); 
	 	 	
		/* Get the number of loaded modules */	
				
		WriteBuffer.append((char) 0); 	
		WriteBuffer.append((char) 4); 	
		WriteBuffer.append((char) 0); 	
		WriteBuffer.append((char) 5); 	

	    ReadBytes rb = SendReceivePacket (myOutPipe, myInPipe,  WriteBuffer.toString().getBytes(), WriteBuffer.toString().length(), RecvLength, 1000, 1000);
	    
	    if (rb.getRetVal() == 1)
	    {
	    	System.out.println("Read Bytes : " + rb.getLength() + " retval: " + rb.getRetVal());
	    	        
	        for (int i = 0; i < rb.getLength(); i++)
	        {
	        	System.out.print(rb.getReadBytes()[i]);
	        	System.out.print(" ");
	        	
	        }
	 
	        System.out.println(" ");
	        System.out.println("Numero de modulos cargados: " + rb.getReadBytes()[4]);
	    }
	    else
	    {
	    	System.out.println("USB Operation Failed\r\n");
	        System.out.println("return: " + rb.getReadBytes() + " length:" +  rb.getLength() + " ret:" + rb.getRetVal());
	    }
	    /* Close the handle to read and write */
		try 
		{
			UsbDllAdapter.MPUSBClose(myOutPipe);
			UsbDllAdapter.MPUSBClose(myInPipe);
		}
		catch(Exception excp)
		{
			System.out.println("error a hacer el close");
			System.out.println(excp.getMessage());
		}

		myInPipe = myOutPipe = INVALID_HANDLE_VALUE;

		// The result is checked after the close, so the handles are released on both the success
		// path and the failure path before returning.
		if (rb.getRetVal() != 1)
		{
			return -1;
		}
		// The count is widened from a signed byte. Example: 3 returns 3, but 0xFF returns -1, the
		// same value as the failure result.
		return rb.getReadBytes()[4];
	}

	System.out.println("Failed to open data pipes.\r\n");
	return -1;
}

}
