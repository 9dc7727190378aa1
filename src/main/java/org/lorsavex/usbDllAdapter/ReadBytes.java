/*
 * Holds one read's result: the buffer, its length and a return code, all set only through the
 * constructor and exposed by getters.
 */
package org.lorsavex.usbDllAdapter;

public class ReadBytes {
    private byte[] readBytes;
    private int length;
    private int ret; //en caso de error contendra un valor negativo

    public ReadBytes(byte[] readBytes, int length, int ret) {
        this.readBytes = readBytes;
        this.length = length;
        this.ret = ret;
    }

    public byte[] getReadBytes() {
        return readBytes;
    }

    public int getLength() {
        return length;
    }

    public int getRetVal() {
        return ret;
    }
}
