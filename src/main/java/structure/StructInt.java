/*
 * Holds an int field value with its default, read from and written to bytes through
 * TypeConverter's intToByte and byteToInt.
 */
package structure;

public class StructInt extends BaseStructure {

    private int def;
    private int value;

    public StructInt(String fieldName, int def) {
        super(fieldName);
        this.def = def;
        this.value = def;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToInt(value);
    }

    public byte[] toBytes() {
        return TypeConverter.intToByte(value);
    }
}
