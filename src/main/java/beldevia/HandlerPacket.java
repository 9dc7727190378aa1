package beldevia;

import java.util.Arrays;

/**
 * A packet to or from a handler: byte 0 holds the handler number in its top five bits and the
 * first middle argument in its low three, byte 1 the packet's total length, byte 2 the second
 * middle argument; then the payload.
 */
public class HandlerPacket {
    public static final int HEADER_LENGTH = 3;
    byte[] packet;

    public void parsePayload(int handler, int a, int b, byte[] payload){
	packet = new byte[HEADER_LENGTH + payload.length];
	// The handler goes in the top five bits and a in the low three. Handler bits above five are
	// lost in the byte cast. Handler 1 with a = 0 gives 0x08.
	packet[0] = (byte)((handler << 3) | (a & 0x07));
	// This is the total length, header included, kept as one byte. A packet of 256 bytes or more
	// keeps only the low eight bits.
	packet[1] = (byte)packet.length;
	packet[2] = (byte)b;
	System.arraycopy(payload, 0, packet, HEADER_LENGTH, payload.length);
    }

    /**
     * Keeps the packet as long as its byte 1 says, or as many bytes as there are.
     */
    public void parsePacket(byte[] bytes){
	// Byte 1 is read unsigned, so a length of 200 stays 200. Input shorter than two bytes throws.
	packet = Arrays.copyOf(bytes, Math.min(bytes[1] & 0xFF, bytes.length));
    }

    public byte[] getPacket(){
	// This is the stored array itself, not a copy.
	return(packet);
    }

    public byte[] getPayload(){
	return(Arrays.copyOfRange(packet, HEADER_LENGTH, packet.length));
    }
}
