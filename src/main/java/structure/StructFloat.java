/*
 * Holds a value narrowed from double to float, so extra precision is lost when it is set. It is
 * converted to and from bytes with TypeConverter's float routines.
 */
package structure;

public class StructFloat extends BaseStructure {

    private float def;
    private float value;

    public StructFloat(String fieldName, double def) {
        super(fieldName);
        this.def = (float) def;
        this.value = (float) def;
    }

    public float getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = (float) value;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToFloat(value);
    }

    public byte[] toBytes() {
        return TypeConverter.floatToByte(value);
    }
}
