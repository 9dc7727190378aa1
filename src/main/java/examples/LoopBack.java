package examples;

import exceptions.BeldeviaException;

import org.lorsavex.beldeviaAPIWrapper.BeldeviaAPIWrapper;
import org.lorsavex.beldeviaLib.BeldeviaDevice;

/**
 * Loopback module: the board echoes what it receives, so a reply is expected to be as long as the
 * request.
 */
public class LoopBack extends BeldeviaDevice{
	/**InEndpoint*/
	private static final int IN_ENDPOINT_TYPE = BeldeviaAPIWrapper.BULK_IN;
	/**Outendpoint*/
	private static final int OUT_ENDPOINT_TYPE = BeldeviaAPIWrapper.BULK_OUT;

	/**
	 * Crea el loopback con los endpoints por defecto y el nombre de modulo dado.
	 */
	public LoopBack(final String moduleName) {
	    super(IN_ENDPOINT_TYPE, OUT_ENDPOINT_TYPE);
	    this.moduleName=moduleName;			
	}

	public LoopBack(final String moduleName, final int inEndpointType, final int outEndpointType) {
	    super(inEndpointType, outEndpointType);
        this.moduleName=moduleName;
	}
    public LoopBack(final int inEndpointType, final int outEndpointType) {
        super(inEndpointType, outEndpointType);
        // Without a module name, the module name defaults to "lback".
        this.moduleName="lback";
    }
	public LoopBack() {
        super(IN_ENDPOINT_TYPE, OUT_ENDPOINT_TYPE);
        this.moduleName="lback";
    }
	/**
	 * Envia los bytes y recibe la misma cantidad; retorna null si falla.
	 */
	public byte[] sendReceive(final byte[] bytes){
		byte[] response = null;
		try {
			send(bytes);
			// Reads exactly as many bytes as were sent. A failure in send or receive leaves
			// response null.
			response = receive(bytes.length);
		} catch (BeldeviaException e) {
			e.printStackTrace();
		}
		return response;
	}
}
