package structure;

/**
 * Double field with a default, 8 bytes. Bytes are converted with TypeConverter in both directions.
 */
public class StructDouble extends BaseStructure {

    private double def;
    private double value;

    public StructDouble(String fieldName, double def) {
        super(fieldName);
        this.def = def;
        this.value = def;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToDouble(value);
    }

    public byte[] toBytes() {
        return TypeConverter.doubleToByte(value);
    }
}
