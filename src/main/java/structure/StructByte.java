/*
 * Holds one byte, starting at its default; toBytes returns it unconverted, unlike the multi-byte
 * fields that go through TypeConverter.
 */
package structure;

/**
 * Sent as a single byte.
 */
public class StructByte extends BaseStructure {

    private byte def;
    private byte value;

    public StructByte(String fieldName, byte def) {
        super(fieldName);
        this.def = def;
        this.value = def;
    }

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }

    public byte toBytes() {
        return value;
    }
}
