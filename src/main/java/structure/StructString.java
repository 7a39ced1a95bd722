package structure;

/**
 * Fixed-width text field of getLength() bytes. Text is trimmed, cut to length and padded with
 * spaces (32), one byte per char, as GetBytePacket.setData(String, int) writes it. Bytes set
 * through setValue(byte[]) are kept as they are; a shorter array is padded with spaces.
 */
public class StructString extends BaseStructure {

    private int length;
    private byte[] value;

    public StructString(String fieldName, int length, String def) {
        super(fieldName);
        this.length = length;
        setValue(def);
    }

    public int getLength() {
        return length;
    }

    /**
     * The text without its trailing padding (spaces or zero bytes).
     */
    public String getValue() {
        int end = length;
        while (end > 0 && (value[end - 1] == 32 || value[end - 1] == 0)) {
            end--;
        }
        char[] chars = new char[end];
        for (int i = 0; i < end; i++) {
            chars[i] = (char) (value[i] & 0xFF);
        }
        return new String(chars);
    }

    public void setValue(String value) {
        char[] strArr = value == null ? new char[0] : value.trim().toCharArray();
        byte[] bytes = new byte[Math.min(strArr.length, length)];
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] = (byte) strArr[j];
        }
        setValue(bytes);
    }

    public void setValue(byte[] value) {
        this.value = new byte[length];
        java.util.Arrays.fill(this.value, (byte) 32);
        System.arraycopy(value, 0, this.value, 0, Math.min(value.length, length));
    }

    public byte[] toBytes() {
        return value;
    }
}
