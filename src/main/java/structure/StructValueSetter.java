/*
 * Maps an ordered array of BaseStructure fields onto a flat byte layout in which each field takes
 * a fixed width by its type (a string field takes its own getLength()), laid end to end from
 * offset 0 with no padding. The two-argument constructor decodes a byte array into the fields,
 * getByteArr() encodes them back, and getByteArr(short) puts a four-byte length-and-code header in
 * front. sizeOf() must agree with the per-type widths used in both loops, so a new field type has
 * to be added in all three places. Fields of any other BaseStructure type take no bytes and are
 * skipped on read and write.
 */
package structure;

public class StructValueSetter {
	
	/**
	 * Holds the caller's array itself, not a copy, so decoding sets values on its elements in
	 * place and encoding reads whatever they hold at that moment.
	 */
	private BaseStructure[] fields;

    /**
     * Wraps fields without decoding, so each field keeps the value it already has.
     */
    public StructValueSetter(BaseStructure[] fields) {
        this(fields,null);
    }
	
	/**
	 * Reads orgData from offset 0 in field order. Any exception, such as orgData being shorter
	 * than sizeOf(), is printed and thrown on to the caller; fields decoded before that point
	 * hold new values and the rest keep their old ones.
	 */
	public StructValueSetter(BaseStructure[] fields, byte[] orgData) {
		try {
			this.fields = fields;
			// Read cursor, advanced by each field's width; for example, a 6-length string followed
			// by an int reads bytes 0 to 5 and then bytes 6 to 9.
			int start = 0;
			if(orgData != null) {
				for(BaseStructure struct : fields) {
					if(struct instanceof StructString){
						StructString ss = (StructString) struct;
						// A string field always consumes exactly getLength() bytes, whatever those
						// bytes contain.
						byte[] strByte = new byte[ss.getLength()];
						System.arraycopy(orgData, start, strByte, 0, strByte.length);
						start = start + strByte.length;
						ss.setValue(strByte);
					} else if(struct instanceof StructByte){
						StructByte sb = (StructByte) struct;
						// Single-byte fields take the raw byte at the cursor, and the
						// post-increment moves the cursor past it.
						sb.setValue(orgData[start++]);
					} else if(struct instanceof StructChar){
						StructChar sc = (StructChar) struct;
						sc.setValue(orgData[start++]);
					} else if(struct instanceof StructBoolean){
						StructBoolean sb = (StructBoolean) struct;
						sb.setValue(orgData[start++]);
					} else if(struct instanceof StructShort){
						StructShort ss = (StructShort) struct;
						byte[] shortByte = new byte[2];
						System.arraycopy(orgData, start, shortByte, 0, shortByte.length);
						start = start + shortByte.length;
						ss.setValue(shortByte);
					} else if(struct instanceof StructInt){
						StructInt si = (StructInt) struct;
						byte[] intByte = new byte[4];
						System.arraycopy(orgData, start, intByte, 0, intByte.length);
						start = start + intByte.length;
						si.setValue(intByte);
					} else if(struct instanceof StructDate){
						StructDate sdt = (StructDate) struct;
						byte[] dateByte = new byte[4];
						System.arraycopy(orgData, start, dateByte, 0, dateByte.length);
						start = start + dateByte.length;
						sdt.setValue(dateByte);
					} else if(struct instanceof StructFloat){
						StructFloat sf = (StructFloat) struct;
						byte[] floatByte = new byte[4];
						System.arraycopy(orgData, start, floatByte, 0, floatByte.length);
						start = start + floatByte.length;
						sf.setValue(floatByte);
					} else if(struct instanceof StructLong){
						StructLong sl = (StructLong) struct;
						byte[] longByte = new byte[8];
						System.arraycopy(orgData, start, longByte, 0, longByte.length);
						start = start + longByte.length;
						sl.setValue(longByte);
					} else if(struct instanceof StructDouble){
						StructDouble sd = (StructDouble) struct;
						byte[] doubleByte = new byte[8];
						System.arraycopy(orgData, start, doubleByte, 0, doubleByte.length);
						start = start + doubleByte.length;
						sd.setValue(doubleByte);
					} else if(struct instanceof StructMoney){
						StructMoney sm = (StructMoney) struct;
						byte[] moneyByte = new byte[4];
						System.arraycopy(orgData, start, moneyByte, 0, moneyByte.length);
						start = start + moneyByte.length;
						sm.setValue(moneyByte);
					} else if(struct instanceof StructBigMoney){
						StructBigMoney sbm = (StructBigMoney) struct;
						byte[] bigMoneyByte = new byte[8];
						System.arraycopy(orgData, start, bigMoneyByte, 0, bigMoneyByte.length);
						start = start + bigMoneyByte.length;
						sbm.setValue(bigMoneyByte);
					}
				}
			}
		} catch (Exception e) {
			// Prints the stack trace and then rethrows the same exception, so construction still
			// fails; the try body throws only unchecked exceptions, which is why the rethrow needs
			// no throws clause.
			e.printStackTrace();
			throw e;
		}
	}
	
	public byte[] getByteArr() throws Exception {
		// The buffer is sized by sizeOf(), so each branch below must write exactly the width
		// sizeOf() counts for its type, or later fields shift or run past the end of the array.
		byte[] orgData = new byte[sizeOf()];
		int start = 0;
		for(BaseStructure struct : fields) {
			if(struct instanceof StructString){
				StructString ss = (StructString) struct;
				// toBytes() must return at least getLength() bytes, or arraycopy throws
				// IndexOutOfBoundsException; any bytes beyond getLength() are dropped.
				System.arraycopy(ss.toBytes(), 0, orgData, start, ss.getLength());
				start = start + ss.getLength();
			} else if(struct instanceof StructByte){
				StructByte fld = (StructByte) struct;
				orgData[start++] = fld.toBytes();
			} else if(struct instanceof StructChar){
				StructChar fld = (StructChar) struct;
				orgData[start++] = fld.toBytes();
			} else if(struct instanceof StructBoolean){
				StructBoolean fld = (StructBoolean) struct;
				orgData[start++] = fld.toBytes();
			} else if(struct instanceof StructShort){
				StructShort fld = (StructShort) struct;
				// Multi-byte fields copy a fixed count from toBytes(), using the same widths the
				// constructor reads.
				System.arraycopy(fld.toBytes(), 0, orgData, start, 2);
				start = start + 2;
			} else if(struct instanceof StructInt){
				StructInt fld = (StructInt) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 4);
				start = start + 4;
			} else if(struct instanceof StructDate){
				StructDate fld = (StructDate) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 4);
				start = start + 4;
			} else if(struct instanceof StructFloat){
				StructFloat fld = (StructFloat) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 4);
				start = start + 4;
			} else if(struct instanceof StructLong){
				StructLong fld = (StructLong) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 8);
				start = start + 8;
			} else if(struct instanceof StructDouble){
				StructDouble fld = (StructDouble) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 8);
				start = start + 8;
			} else if(struct instanceof StructMoney){
				StructMoney fld = (StructMoney) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 4);
				start = start + 4;
			} else if(struct instanceof StructBigMoney){
				StructBigMoney fld = (StructBigMoney) struct;
				System.arraycopy(fld.toBytes(), 0, orgData, start, 8);
				start = start + 8;
			}
		}
		return orgData;
	}
	
	public  byte[] getByteArr(short iMsgCode) throws Exception {
		byte[] hdr = null;
		byte[] byteData = null;
		hdr = new byte[4];
		// The total counts the four header bytes plus the body, so a 10-byte body gives 14;
		// sizeOf() must stay at or below 32763, or the short cast wraps.
		short totalSize = (short) (sizeOf() + 4);//getMsgCode:2+Msg length:2
		// Header bytes 0 to 1 hold totalSize and bytes 2 to 3 hold iMsgCode, each in whatever byte
		// order TypeConverter.shortToByte produces.
		System.arraycopy(TypeConverter.shortToByte(totalSize),0,
                hdr,
                0,
                2);
		System.arraycopy(TypeConverter.shortToByte(iMsgCode),0,
                hdr,
                2,
                2);
		byteData = new byte[totalSize];
		System.arraycopy(hdr,0,byteData,0,hdr.length);
        // The body follows the header at offset 4; with totalSize 14 it fills bytes 4 to 13.
        System.arraycopy(getByteArr(),0,byteData,4,totalSize-4);
	    return byteData;
	}
	
	/**
	 * Sums each field's width; a 6-length string, an int and a boolean give 6 + 4 + 1 = 11, and an
	 * empty fields array gives 0.
	 */
	public int sizeOf() {
		int bytes = 0;
		for(BaseStructure struct : fields) {
			if(struct instanceof StructString) {
				StructString ss = (StructString) struct;
				bytes += ss.getLength();
			}else if(struct instanceof StructByte || struct instanceof StructChar || struct instanceof StructBoolean) {
				bytes++;
			}else if(struct instanceof StructShort) {
				bytes += 2;
			}else if(struct instanceof StructInt || struct instanceof StructDate || struct instanceof StructFloat || struct instanceof StructMoney) {
				bytes += 4;
			}else if(struct instanceof StructLong || struct instanceof StructDouble || struct instanceof StructBigMoney) {
				bytes += 8;
			}
		}
		return bytes;
	}
}
