package structure;

import java.text.DecimalFormat;

/**
 * Stored as hundredths in a long, and the cast truncates. For example, 1.239 is stored as 123.
 */
public class StructBigMoney extends BaseStructure {

    private long def;
    private long value;

    public StructBigMoney(String fieldName, double def) {
        super(fieldName);
        this.def = (long) (def * 100);
        this.value = (long) (def * 100);
    }

    public double getValue() {
        return value / 100.0d;
    }

    public void setValue(double value) {
        this.value = (long) (value * 100);
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToLong(value);
    }

    public byte[] toBytes() {
        return TypeConverter.longToByte(value);
    }

    /**
     * Formatting goes through float, so large amounts lose precision before printing.
     */
    public String getValue(String formate) {
        return parse((float) value / (float) 100, formate);
    }

    private String parse(float val, String formate) {
        DecimalFormat df = new DecimalFormat(formate);
        df.setMaximumFractionDigits(2);
        return df.format(val);
    }
}
