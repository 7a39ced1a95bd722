/*
 * Stores a point in time as whole seconds since the epoch built by new Date(80, 0, 1) in local
 * time. The value can be set from a Date or as a ready number, and is written as an int through
 * TypeConverter.
 */
package structure;

import java.util.Date;

public class StructDate extends BaseStructure {

    private int def;
    private int value;

    public StructDate(String fieldName, Date def) {
        super(fieldName);
        this.def = dt2secs(def);
        this.value = this.def;
    }

    public StructDate(String fieldName, int def) {
        super(fieldName);
        this.def = def;
        this.value = this.def;
    }

    public Date getValue() {
        return secs2dt(value);
    }

    public int getDateInNumber() {
        return value;
    }

    public void setValue(Date value) {
        this.value = dt2secs(value);
    }

    public void setValue(byte[] value) {
        this.value = TypeConverter.byteToInt(value);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public byte[] toBytes() {
        return TypeConverter.intToByte(value);
    }

    // Seconds elapsed since 1 January 1980 (local time)
    private int dt2secs(Date dt) {
        Date epoch = new Date(80, 0, 1);
        
        return (int) ((dt.getTime() - epoch.getTime()) / (1000));
    }

    private Date secs2dt(int iSecs) {
        Date epoch = new Date(80, 0, 1);
        // Multiplying by 1000L widens to long before the product, so large second counts do not
        // overflow an int. For example, 60 seconds gives the epoch plus 60000 ms.
        long mSeconds = epoch.getTime() + iSecs * 1000L;

        return new Date(mSeconds);
    }
}
