package structure;

import java.text.DecimalFormat;

/**
 * Stored as rounded hundredths in a long. For example, 1.239 is stored as 124.
 */
public class StructBigMoney extends BaseStructure {

    private long def;
    private long value;

    public StructBigMoney(String fieldName, double def) {
        super(fieldName);
        this.def = Math.round(def * 100);
        this.value = Math.round(def * 100);
    }

    public double getValue() {
        return value / 100.0d;
    }

    public void setValue(double value) {
        this.value = Math.round(value * 100);
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToLong(value);
    }

    public byte[] toBytes() {
        return TypeConverter.longToByte(value);
    }

    /**
     * Formatting goes through double, so amounts keep their cents.
     */
    public String getValue(String formate) {
        return parse(value / 100.0d, formate);
    }

    private String parse(double val, String formate) {
        DecimalFormat df = new DecimalFormat(formate);
        df.setMaximumFractionDigits(2);
        return df.format(val);
    }
}
