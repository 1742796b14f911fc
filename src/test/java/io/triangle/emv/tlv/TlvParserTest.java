/*
 * Feeds hand-built BER-TLV bytes to the parser and checks nesting, repeated tags, long lengths and
 * padding.
 */
package io.triangle.emv.tlv;

import io.triangle.tlv.TlvTable;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TlvParserTest {

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void opensNestedTemplates() {
        // 6F { 84, A5 { BF0C { 61 { 4F }, 61 { 4F } } } }, then 9F12
        TlvTable tlv = TlvParser.parse(bytes(
                0x6F, 0x14, 0x84, 0x01, 0x01,
                0xA5, 0x0F, 0xBF, 0x0C, 0x0C, 0x61, 0x04, 0x4F, 0x02, 0xA0, 0x01, 0x61, 0x04, 0x4F, 0x02, 0xA0, 0x02,
                0x9F, 0x12, 0x02, 'O', 'K'));
        // 6F has length 14 hex, which is 20 bytes: 84 01 01 is 3, and A5 0F with its 15 bytes is
        // 17.
        assertEquals(1, tlv.getValues((byte) 0x6F).size());
        assertEquals(1, tlv.getValues((byte) 0xBF, (byte) 0x0C).size());
        assertEquals(2, tlv.getValues((byte) 0x61).size());
        assertArrayEquals(bytes(0xA0, 0x01), tlv.getValues((byte) 0x4F).get(0));
        assertArrayEquals(bytes(0xA0, 0x02), tlv.getValues((byte) 0x4F).get(1));
        assertArrayEquals(bytes('O', 'K'), tlv.getValues((byte) 0x9F, (byte) 0x12).get(0));
        // There are seven distinct tags, 6F, 84, A5, BF0C, 61, 4F and 9F12, even though 61 and 4F
        // each hold two values.
        assertEquals(7, tlv.getAllTags().size());
    }

    @Test
    public void readsLongLengthsAndSkipsPadding() {
        // The array is 209 bytes: a 3-byte 70 header, its 200 value bytes, two pad bytes, 50 01
        // 01, and one trailing pad byte.
        byte[] data = new byte[3 + 200 + 2 + 3 + 1];
        data[0] = 0x70;
        data[1] = (byte) 0x81;
        // 81 followed by C8 is the long form of a length of 200.
        data[2] = (byte) 200;
        data[3] = 0x5A;
        // The 5A inside fills the whole 200: 2 header bytes plus 198 zero bytes.
        data[4] = (byte) 198;
        // 00 and FF padding, then 50 01 01
        data[203] = 0x00;
        data[204] = (byte) 0xFF;
        data[205] = 0x50;
        data[206] = 0x01;
        data[207] = 0x01;
        TlvTable tlv = TlvParser.parse(data);
        assertEquals(200, tlv.getValues((byte) 0x70).get(0).length);
        assertEquals(198, tlv.getValues((byte) 0x5A).get(0).length);
        assertArrayEquals(bytes(0x01), tlv.getValues((byte) 0x50).get(0));
    }
}
