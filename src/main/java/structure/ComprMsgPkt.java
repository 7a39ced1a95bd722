package structure;

import compress.CompressPacket;

/**
 * 
 * For handling compression of packets. The first four bytes hold the
 * compressed length and the uncompressed length (two shorts); the payload
 * follows these four bytes. If compression does not shrink the data, the
 * payload is sent uncompressed and both lengths are equal.
 *  
 */
public class ComprMsgPkt {

    /**
     * The header fields, written in this order: compressed length, then uncompressed length.
     */
    public StructShort comprMsgLen, unComprMsgLen;
    public StructValueSetter svs;
    private BaseStructure[] fields;

    public ComprMsgPkt(byte[] data) throws Exception {
        initialize();
        svs = new StructValueSetter(fields, data);
    }

    public ComprMsgPkt() {
        initialize();
        svs = new StructValueSetter(fields);
    }

    private void initialize() {
        short def = 0;
        comprMsgLen = new StructShort("ComprMsgLen", def);
        unComprMsgLen = new StructShort("UnComprMsgLen", def);

        fields = new BaseStructure[] {
            comprMsgLen, unComprMsgLen
        };
    }
    
    /**
     * Returns the 4-byte header plus payload. An empty array is returned when data is null or
     * compression throws. Lengths are cast to short, so values above 32767 wrap.
     */
    public byte[] getBytes(byte[] data) throws Exception {
        byte[] finalBytes = new byte[0];
        if (data != null) {
            try {
                CompressPacket cp = new CompressPacket();
                byte[] cData = cp.compress(data);
                comprMsgLen.setValue((short) cData.length);
                unComprMsgLen.setValue((short) data.length);
                // Fallback when compression does not shrink the data. For example, 10 bytes that
                // compress to 12 go out raw with header 10,10, for a 14-byte result.
                if (cData.length >= data.length) {
                    comprMsgLen.setValue((short) data.length);
                    finalBytes = new byte[data.length + 4];
                    // The header is read from svs only after both lengths are set.
                    System.arraycopy(svs.getByteArr(), 0, finalBytes, 0, 4);
                    System.arraycopy(data, 0, finalBytes, 4, data.length);
                } else {
                    finalBytes = new byte[cData.length + 4];
                    System.arraycopy(svs.getByteArr(), 0, finalBytes, 0, 4);
                    System.arraycopy(cData, 0, finalBytes, 4, cData.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finalBytes;
    }
}
