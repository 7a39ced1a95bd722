/*
 * A stand-in for the Extasys library's DataFrame (no registry serves Extasys): the bytes of one
 * read from a connector.
 */
package Extasys;

public class DataFrame {

    private final byte[] bytes;

    public DataFrame(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
