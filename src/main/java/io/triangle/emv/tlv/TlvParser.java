/*
 * Walks the bytes one object at a time, adding each value to the table under its one- or two-byte
 * tag. It recurses into constructed values, so an outer object is always added before the objects
 * inside it.
 */
package io.triangle.emv.tlv;

import io.triangle.tlv.TlvTable;

/**
 * Parses BER-TLV data into a TlvTable. A constructed object (bit 0x20 of its first tag byte) is
 * kept whole and also opened, so the tags nested in it are found too.
 */
public class TlvParser {

    public static TlvTable parse(byte[] data) {
        TlvTable table = new TlvTable();
        parse(data, 0, data.length, table);
        return table;
    }

    private static void parse(byte[] data, int start, int end, TlvTable table) {
        int i = start;
        while (i < end) {
            byte tag1 = data[i++];
            // 00 and FF pad between objects.
            if (tag1 == (byte) 0x00 || tag1 == (byte) 0xFF)
                continue;

            // Low five bits all set: a second tag byte follows.
            boolean twoByteTag = (tag1 & 0x1F) == 0x1F;
            byte tag2 = twoByteTag ? data[i++] : 0;

            // A first length byte below 80 is the length itself. A byte of 81 takes the next byte
            // as the length, up to 255, and 82 takes the next two, big-endian.
            int length = data[i++] & 0xFF;
            if (length == 0x81) {
                length = data[i++] & 0xFF;
            } else if (length == 0x82) {
                length = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }

            byte[] value = new byte[length];
            System.arraycopy(data, i, value, 0, length);
            if (twoByteTag)
                table.addValue(tag1, tag2, value);
            else
                table.addValue(tag1, value);

            // For example, 6F has bit 0x20 set and is opened, while 84 does not and stays a leaf.
            if ((tag1 & 0x20) != 0)
                parse(data, i, i + length, table);
            i += length;
        }
    }
}
