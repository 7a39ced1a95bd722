/*
 * Stores an amount as rounded hundredths in an int, so 2.5 is kept as 250 and written through
 * TypeConverter's int routines. Reads divide by 100 as float.
 */
package structure;

import java.text.DecimalFormat;

public class StructMoney extends BaseStructure {

    private int def;
    private int value;

    public StructMoney(String fieldName, float def) {
        super(fieldName);
        this.def = Math.round(def * 100);
        this.value = Math.round(def * 100);
    }

    public float getValue() {
        return (float) value / (float) 100;
    }

    public void setValue(float value) {
        this.value = Math.round(value * 100);
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToInt(value);
    }

    public byte[] toBytes() {
        return TypeConverter.intToByte(value);
    }

    /**
     * Formats the float amount with the given DecimalFormat pattern, capped at two fraction digits
     * whatever the pattern allows.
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
