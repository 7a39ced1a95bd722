/*
 * Holds a short value. int arguments are narrowed by a cast, so 70000 is stored as 4464 (70000 -
 * 65536), and bytes go through TypeConverter's short routines.
 */
package structure;

public class StructShort extends BaseStructure {

    private short def;
    private short value;

    public StructShort(String fieldName, int def) {
        super(fieldName);
        this.def = (short) def;
        this.value = (short) def;
    }

    public short getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = (short) value;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToShort(value);
    }

    public byte[] toBytes() {
        return TypeConverter.shortToByte(value);
    }
}
