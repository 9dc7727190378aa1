package org.lorsavex.usbDllAdapter;

/**
 * Result of a write: how many bytes were written, and a return value that is negative on error.
 */
public class WriteBytes {
    private int length;
    private int ret; //en caso de error contendra un valor negativo

    public WriteBytes(int length, int ret) {
        this.length = length;
        this.ret = ret;
    }

    public int getLength() {
        return length;
    }

    public int getRetVal() {
        return ret;
    }
}
