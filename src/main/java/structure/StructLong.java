/*
 * Holds a long field value with its default, converted to and from bytes through TypeConverter's
 * long routines.
 */
package structure;

public class StructLong extends BaseStructure {

    private long def;
    private long value;

    public StructLong(String fieldName, long def) {
        super(fieldName);
        this.def = def;
        this.value = def;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToLong(value);
    }

    public byte[] toBytes() {
        return TypeConverter.longToByte(value);
    }
}
