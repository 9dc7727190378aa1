package test;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;
import org.lorsavex.beldeviaLib.BeldeviaDevice;

/** Dispositivo que implementa el getVersion*/

public class TestISRDevice extends BeldeviaDevice {
    
    private static final int   IN_ENDPOINT_TYPE  = BeldeviaAPIWrapper.BULK_IN;
    private static final int   OUT_ENDPOINT_TYPE = BeldeviaAPIWrapper.BULK_OUT;


    /**
     * Binds to the module of the given name; the no-argument constructor uses "testISR".
     */
    public TestISRDevice(String moduleName){
        super(IN_ENDPOINT_TYPE, OUT_ENDPOINT_TYPE);
        super.moduleName =  moduleName;
    }
    
    public TestISRDevice( ){
        super(IN_ENDPOINT_TYPE, OUT_ENDPOINT_TYPE);
        super.moduleName =  "testISR";
    }
    
    /**
     * Sends the one command byte 0x00 and expects a four-byte reply, printed as signed bytes;
     * always returns 1.
     */
    public int getVersion() throws BeldeviaException{
        byte[] command = new byte[1];
        byte[] version = null;
        
        command[0] = 0x00;
        
        send(command);
        
        version = receive(4);
        
        System.out.println("La version es: "+version[0] + " "+version[1] + " "+version[2] + " "+version[3] );
        return 1;
    }
}
