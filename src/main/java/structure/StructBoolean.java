/*
 * Holds a flag as one byte, 1 for true and 0 for false. getValue is true only for exactly 1, so a
 * raw byte 2 set through setValue(byte) reads false.
 */
package structure;

public class StructBoolean extends BaseStructure {

    private byte def;
    private byte value;

    public StructBoolean(String fieldName, boolean def) {
        super(fieldName);
        this.def = (byte) (def ? 1 : 0);
        this.value = this.def;
    }

    public boolean getValue() {
        return value == 1;
    }

    public void setValue(boolean value) {
        this.value = (byte) (value ? 1 : 0);
    }

    public void setValue(byte value) {
        this.value = value;
    }

    public byte toBytes() {
        return this.value;
    }
}
