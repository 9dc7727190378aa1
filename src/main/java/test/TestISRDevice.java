/*
 * A BeldeviaDevice on bulk IN and OUT endpoints whose module name is given or defaults to testISR.
 * It adds no methods, so it is driven only through what it inherits.
 */
package test;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;
import org.lorsavex.beldeviaLib.BeldeviaDevice;

/** Dispositivo de prueba; el getVersion es el de BeldeviaDevice*/

public class TestISRDevice extends BeldeviaDevice {
    
    private static final int   IN_ENDPOINT_TYPE  = BeldeviaAPIWrapper.BULK_IN;
    private static final int   OUT_ENDPOINT_TYPE = BeldeviaAPIWrapper.BULK_OUT;


    public TestISRDevice(String moduleName){
        super(IN_ENDPOINT_TYPE, OUT_ENDPOINT_TYPE);
        super.moduleName =  moduleName;
    }
    
    public TestISRDevice( ){
        super(IN_ENDPOINT_TYPE, OUT_ENDPOINT_TYPE);
        super.moduleName =  "testISR";
    }
}
