/*
 * Parses the response body as TLV lazily: the first accessor call runs parseTlv on data and caches
 * the table, and later calls reuse it. Subclasses can override parseTlv to change how the body is
 * read.
 */
package io.triangle.response;

import io.triangle.emv.tlv.TlvParser;
import io.triangle.tlv.TlvTable;

import java.util.ArrayList;

public abstract class TlvResponse extends ApduResponse {

    private TlvTable tlv = null;

    public TlvResponse(byte[] raw) {
        super(raw);
    }

    public TlvTable getTlv() {
        ensureParsed();

        return tlv;
    }

    public ArrayList<byte[]> getValues(byte tag) {
        ensureParsed();

        // Returns null rather than an empty list when the tag is missing.
        if (tlv.hasTag(tag))
            return tlv.getValues(tag);
        else
            return null;
    }

    protected TlvTable parseTlv() {
        return TlvParser.parse(data);
    }

    /**
     * Tags that are not one or two bytes long are never found, so they give null.
     */
    public byte[] getValue(byte[] tag) {
        ensureParsed();

        byte[] value = null;
        if (tlv.hasTag(tag)) {
            ArrayList<byte[]> values = tlv.getValues(tag);
            // With assertions enabled, a tag holding more than one value fails here; otherwise the
            // first value is returned.
            assert values.size() == 1;
            value = values.get(0);
        }
        return value;
    }

    public byte[] getValue(byte tag) {
        return getValue(new byte[]{ tag });
    }

    public byte[] getValue(byte tag1, byte tag2) {
        return getValue(new byte[]{ tag1, tag2 });
    }

    private void ensureParsed() {
        if (tlv == null)
            tlv = parseTlv();
    }
}
