/*
 * Builds an outgoing packet in a fixed-size array. A four-byte header holds the total length and a
 * message code, each as low byte then high byte. Fields then follow in call order, appended by the
 * setData overloads, which share the aCount write cursor. The finished array can be taken raw from
 * getData, or compressed behind a second four-byte header holding the compressed and uncompressed
 * lengths.
 */
package structure;

import compress.CompressPacket;

public class GetBytePacket {

    private int totalLength;
    private int msgCode;
    private byte[] byteData;
    /**
     * Next write position in byteData. The header leaves it at 4, and each setData call moves it
     * past the bytes it writes, so writing beyond totalLength fails with an index error.
     */
    public int aCount;

    public GetBytePacket() {
        
    }
    
    public GetBytePacket(int length, short msgCode) {
        // The length argument counts only the payload. For example, length 300 gives totalLength
        // 304, stored as bytes 48 and 1 because 304 = 1 * 256 + 48.
        this.totalLength = length + 4;
        this.msgCode = msgCode;
        byteData = new byte[totalLength];
        aCount = 0;
        byteData[aCount++] = (byte) totalLength;
        byteData[aCount++] = (byte) (totalLength / 256);
        byteData[aCount++] = (byte) msgCode;
        byteData[aCount++] = (byte) (msgCode / 256);
    }

    public void setData(Object value) {
        // Dispatches on the exact boxed type; any other type writes nothing and leaves aCount
        // unchanged.
        if (value.getClass().equals(Integer.class)) {
            byte[] intArr = TypeConverter.intToByte(Integer.parseInt(value.toString()));
            System.arraycopy(intArr, 0, byteData, aCount, intArr.length);
            aCount += intArr.length;
        } else if (value.getClass().equals(Short.class)) {
            byte[] shortArr = TypeConverter.shortToByte(Short.parseShort(value.toString()));
            System.arraycopy(shortArr, 0, byteData, aCount, shortArr.length);
            aCount += shortArr.length;
        } else if (value.getClass().equals(Long.class)) {
            byte[] longArr = TypeConverter.longToByte(Long.parseLong(value.toString()));
            System.arraycopy(longArr, 0, byteData, aCount, longArr.length);
            aCount += longArr.length;
        } else if (value.getClass().equals(Float.class)) {
            byte[] floatArr = TypeConverter.floatToByte(Float.parseFloat(value.toString()));
            System.arraycopy(floatArr, 0, byteData, aCount, floatArr.length);
            aCount += floatArr.length;
        } else if (value.getClass().equals(Double.class)) {
            byte[] doubleArr = TypeConverter.doubleToByte(Double.parseDouble(value.toString()));
            System.arraycopy(doubleArr, 0, byteData, aCount, doubleArr.length);
            aCount += doubleArr.length;
        } else if (value.getClass().equals(Byte.class)) {
            byteData[aCount] = Byte.parseByte(value.toString());
            aCount++;
        } else if (value.getClass().equals(java.lang.Character.class)) {
            byteData[aCount] = (byte) value.toString().charAt(0);
            aCount++;
        }
    }

    public void setData(String text, int length) {
        // Writes exactly length bytes of the trimmed text, keeping only the low byte of each char
        // and padding with spaces (32). For example, "ab" with length 4 gives a, b, 32, 32, and
        // longer text is cut to length.
        char[] strArr = text.trim().toCharArray();
        for (int j = 0; j < length; j++) {
            if (j < strArr.length) {
                byteData[aCount++] = (byte) (strArr[j]);
            } else {
                byteData[aCount++] = 32;
            }
        }
    }

    public byte[] getData() {
        return byteData;
    }

    public byte[] getCompressData(byte[] data) {
        int length = data.length;

        CompressPacket cp = new CompressPacket();
        byte[] output = cp.compress(data);
        // Only the first compressedDataLength bytes of the output are copied, as CompressPacket
        // reports them. The header stores that length before the uncompressed length, each low
        // byte first.
        int compressedDataLength = cp.compressedDataLength;

        byte[] reqToken = new byte[compressedDataLength + 4];
        reqToken[0] = (byte) compressedDataLength;
        reqToken[1] = (byte) (compressedDataLength / 256);
        reqToken[2] = (byte) (data.length);
        reqToken[3] = (byte) (data.length / 256);
        System.arraycopy(output, 0, reqToken, 4, compressedDataLength);

        return reqToken;
    }

    /**
     * Same framing as the overload above, applied to the packet built in byteData.
     */
    public byte[] getCompressData() {
        int length = byteData.length;

        CompressPacket cp = new CompressPacket();
        byte[] output = cp.compress(byteData);
        int compressedDataLength = cp.compressedDataLength;

        byte[] reqToken = new byte[compressedDataLength + 4];
        reqToken[0] = (byte) compressedDataLength;
        reqToken[1] = (byte) (compressedDataLength / 256);
        reqToken[2] = (byte) (byteData.length);
        reqToken[3] = (byte) (byteData.length / 256);
        System.arraycopy(output, 0, reqToken, 4, compressedDataLength);

        return reqToken;
    }
}
