/*
 * Holds one character sent as a single byte. setValue(byte) masks to 0 to 255, so byte -1 becomes
 * char 255, and toBytes keeps only the low eight bits.
 */
package structure;

public class StructChar extends BaseStructure {

    private char def;
    private char value;

    public StructChar(String fieldName, char def) {
        super(fieldName);
        this.def = def;
        this.value = def;
    }

    public char getValue() {
        return value;
    }

    public void setValue(char value) {
        this.value = value;
    }

    public void setValue(byte value) {
        this.value = (char) (value & 0xFF);
    }

    public byte toBytes() {
        return (byte) value;
    }
}
