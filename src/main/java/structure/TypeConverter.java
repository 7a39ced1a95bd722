package structure;

/**
 * Converts numbers to and from bytes, low byte first (little-endian), the order GetBytePacket
 * writes its header in and the one the heartbeat constants in lib.ProcessReceivedData read in.
 */
public class TypeConverter {

    public static byte[] shortToByte(short value) {
        return toBytes(value, 2);
    }

    public static byte[] intToByte(int value) {
        return toBytes(value, 4);
    }

    public static byte[] longToByte(long value) {
        return toBytes(value, 8);
    }

    public static byte[] floatToByte(float value) {
        return intToByte(Float.floatToIntBits(value));
    }

    public static byte[] doubleToByte(double value) {
        return longToByte(Double.doubleToLongBits(value));
    }

    /**
     * Signed, so 0x40, 0x9C reads as -25536.
     */
    public static short byteToShort(byte[] value) {
        return (short) toLong(value, 2);
    }

    /**
     * Unsigned, as lengths are read: 0x40, 0x9C reads as 40000.
     */
    public static int byteToShort(byte b0, byte b1) {
        return (b0 & 0xFF) | ((b1 & 0xFF) << 8);
    }

    public static int byteToInt(byte[] value) {
        return (int) toLong(value, 4);
    }

    public static long byteToLong(byte[] value) {
        return toLong(value, 8);
    }

    public static float byteToFloat(byte[] value) {
        return Float.intBitsToFloat(byteToInt(value));
    }

    public static double byteToDouble(byte[] value) {
        return Double.longBitsToDouble(byteToLong(value));
    }

    private static byte[] toBytes(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    private static long toLong(byte[] bytes, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value |= (bytes[i] & 0xFFL) << (8 * i);
        }
        return value;
    }
}
