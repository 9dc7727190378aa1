/*
 * Wraps a payload in a HandlerPacket parsed with this object's handler number and two zeros.
 */
package beldevia;

public class PcHandlerManager{
    int nroHandler;
    public PcHandlerManager(int handler){
	nroHandler = handler;
    }

    public HandlerPacket send(byte[] payload){
	HandlerPacket hp = new HandlerPacket();
	hp.parsePayload(nroHandler, 0, 0, payload);
	return(hp);
    }
}
