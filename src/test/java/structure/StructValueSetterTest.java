/*
 * Tests the fixed-width record fields of the structure package, and how StructValueSetter packs
 * them into bytes and reads them back. StructValueSetter packs an array of fields, in order, into
 * one byte array. Given that array, it fills blank fields of the same types and widths in the same
 * order. The later tests check string width and padding, the four-byte header added with a message
 * code, and a full round trip. That round trip runs from GetBytePacket through its compressed
 * frame to ProcessReceivedData, and back into fields.
 */
package structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import java.util.Arrays;
import java.util.Date;

import lib.ProcessRecdDataEvents;
import lib.ProcessReceivedData;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;

public class StructValueSetterTest {

    @Test
    public void recordOfEveryFieldTypePacksAndUnpacksToTheSameValues() throws Exception {
        // A fixed instant, so the date field's round trip compares against a known value.
        Date date = new Date(1600000000000L);
        BaseStructure[] sent = {new StructString("name", 6, " AB "), new StructByte("b", (byte) -7),
                new StructChar("c", '\u00e9'), new StructBoolean("flag", true), new StructShort("s", -300),
                new StructInt("i", 123456789), new StructDate("d", date), new StructFloat("f", 1.5),
                new StructLong("l", -9876543210L), new StructDouble("db", 3.25), new StructMoney("m", 1234.56f),
                new StructBigMoney("bm", 9876543.29)};
        byte[] bytes = new StructValueSetter(sent).getByteArr();
        // 51 is the sum of the fixed widths of the twelve fields in the order given; the field
        // values do not change it.
        assertEquals(51, bytes.length);

        // The receivers must match the sent fields in type, width and order, since reading splits
        // the bytes by those widths alone.
        StructString name = new StructString("name", 6, "");
        StructByte b = new StructByte("b", (byte) 0);
        StructChar c = new StructChar("c", ' ');
        StructBoolean flag = new StructBoolean("flag", false);
        StructShort s = new StructShort("s", 0);
        StructInt i = new StructInt("i", 0);
        StructDate d = new StructDate("d", 0);
        StructFloat f = new StructFloat("f", 0);
        StructLong l = new StructLong("l", 0);
        StructDouble db = new StructDouble("db", 0);
        StructMoney m = new StructMoney("m", 0);
        StructBigMoney bm = new StructBigMoney("bm", 0);
        new StructValueSetter(new BaseStructure[] {name, b, c, flag, s, i, d, f, l, db, m, bm}, bytes);

        // " AB " was trimmed on the way in, so it reads back as "AB".
        assertEquals("AB", name.getValue());
        assertEquals(-7, b.getValue());
        assertEquals('\u00e9', c.getValue());
        assertTrue(flag.getValue());
        assertEquals(-300, s.getValue());
        assertEquals(123456789, i.getValue());
        assertEquals(date, d.getValue());
        assertEquals(1.5f, f.getValue(), 0f);
        assertEquals(-9876543210L, l.getValue());
        assertEquals(3.25, db.getValue(), 0);
        // A float tolerance, because the money field holds a float value.
        assertEquals(1234.56f, m.getValue(), 0.001f);
        assertEquals(9876543.29, bm.getValue(), 0);
        // The big-money field also formats itself with a decimal pattern; "0.00" gives two places.
        assertEquals("9876543.29", bm.getValue("0.00"));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void recordDataShorterThanItsFieldsIsRefused() {
        // An int and a long need 12 bytes but only 6 are given, so filling the long runs past the
        // end.
        new StructValueSetter(new BaseStructure[] {new StructInt("i", 0), new StructLong("l", 0)}, new byte[6]);
    }

    @Test
    public void stringFieldsAreFixedWidthAndRawBytesKeptAsTheyAre() {
        StructString text = new StructString("text", 4, " ABCDEF ");
        // " ABCDEF " is trimmed and then cut to the width of 4, leaving "ABCD".
        assertArrayEquals(new byte[] {'A', 'B', 'C', 'D'}, text.toBytes());
        text.setValue(" AB ");
        // Shorter text is padded on the right with spaces to the full width; getValue trims that
        // padding off again.
        assertArrayEquals(new byte[] {'A', 'B', ' ', ' '}, text.toBytes());
        assertEquals("AB", text.getValue());

        byte[] raw = {' ', 0, (byte) 0xC3, (byte) 0xA9};
        text.setValue(raw);
        // Bytes set directly are kept as given: a space, a zero and two high bytes, with no
        // trimming or re-encoding.
        assertArrayEquals(raw, text.toBytes());
    }

    @Test
    public void headerIsLengthThenCodeLowByteFirstAsGetBytePacketWritesIt() throws Exception {
        StructValueSetter record = new StructValueSetter(new BaseStructure[] {new StructString("body", 296, "x")});
        byte[] framed = record.getByteArr((short) 5);

        // 300 = a 4-byte header plus the 296-byte body.
        assertEquals(300, framed.length);
        // The first two bytes are the total length, low byte first: 300 = 1 × 256 + 44. The code 5
        // follows the same way.
        assertArrayEquals(new byte[] {44, 1, 5, 0}, Arrays.copyOf(framed, 4));
        // GetBytePacket given a body length of 296 writes the same header, so both builders count
        // the header in the length.
        assertArrayEquals(Arrays.copyOf(new GetBytePacket(296, (short) 5).getData(), 4), Arrays.copyOf(framed, 4));
    }

    @Test
    public void packetBuiltByGetBytePacketIsReadBackByProcessReceivedData() throws Exception {
        // Body of 228 bytes: int 4, short 2, long 8, float 4, double 8, byte 1, char 1, and text
        // 200.
        GetBytePacket packet = new GetBytePacket(4 + 2 + 8 + 4 + 8 + 1 + 1 + 200, (short) 123);
        packet.setData(Integer.valueOf(-42));
        packet.setData(Short.valueOf((short) 300));
        packet.setData(Long.valueOf(1L << 40));
        packet.setData(Float.valueOf(2.5f));
        packet.setData(Double.valueOf(-0.125));
        packet.setData(Byte.valueOf((byte) 9));
        packet.setData(Character.valueOf('q'));
        packet.setData("  padded text ", 200);

        // One-element arrays let the anonymous callback store what it receives for the assertions
        // below.
        final int[] code = {-1};
        final byte[][] body = {null};
        ProcessReceivedData reader = new ProcessReceivedData(new ProcessRecdDataEvents() {
            public void onDataReceived(IoSession socket, byte[] dataRecd, int iMsgCode) {
                code[0] = iMsgCode;
                body[0] = dataRecd;
            }

            public void onDataReceived(TCPConnector connector, byte[] dataRecd, int iMsgCode) {
            }

            public void onError(String errDescr, Exception e) {
                // Any decoding error fails the test at once, with the reader's own message.
                throw new AssertionError(errDescr, e);
            }

            public void createLog(String message) {
            }
        });
        byte[] framed = packet.getCompressData();
        // The 200-byte text field is mostly padding, so the compressed frame is shorter than the
        // raw packet.
        assertTrue(framed.length < packet.getData().length);
        // processBytesRecd returns the bytes it could not use; an empty result means the whole
        // frame was consumed.
        assertEquals(0, reader.processBytesRecd((IoSession) null, framed).length);

        assertEquals(123, code[0]);
        StructInt i = new StructInt("i", 0);
        StructShort s = new StructShort("s", 0);
        StructLong l = new StructLong("l", 0);
        StructFloat f = new StructFloat("f", 0);
        StructDouble d = new StructDouble("d", 0);
        StructByte b = new StructByte("b", (byte) 0);
        StructChar c = new StructChar("c", ' ');
        StructString text = new StructString("text", 200, "");
        // The delivered body holds no header, so the fields are read from its first byte.
        new StructValueSetter(new BaseStructure[] {i, s, l, f, d, b, c, text}, body[0]);
        assertEquals(-42, i.getValue());
        assertEquals(300, s.getValue());
        assertEquals(1L << 40, l.getValue());
        assertEquals(2.5f, f.getValue(), 0f);
        assertEquals(-0.125, d.getValue(), 0);
        assertEquals(9, b.getValue());
        assertEquals('q', c.getValue());
        assertEquals("padded text", text.getValue());

        GetBytePacket small = new GetBytePacket(1, (short) 7);
        small.setData(Byte.valueOf((byte) 5));
        // A one-byte body must also survive compression and be delivered whole, with its own code.
        assertEquals(0, reader.processBytesRecd((IoSession) null, small.getCompressData()).length);
        assertEquals(7, code[0]);
        assertArrayEquals(new byte[] {5}, body[0]);
    }
}
