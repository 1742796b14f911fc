/*
 * Wraps a SELECT reply, offering lookups of the label (0x50), preferred name (9F 12) and SFI
 * (0x88) entries and a success check on status 90 00.
 */
package io.triangle.response;

public class SelectApplicationResponse extends TlvResponse {
    public SelectApplicationResponse(byte[] rawResponse) {
        super(rawResponse);
    }

    public boolean isSuccess() {
        return getSw1() == (byte)0x90 && getSw2() == (byte)0x00;
    }

    public byte[] getLabel() {
        return getValue((byte)0x50);
    }

    public byte[] getPreferredName() {
        return getValue((byte)0x9F, (byte)0x12);
    }

    /**
     * Returns just the first byte of the 0x88 value, or null when that tag is absent or empty.
     */
    public Byte getSfi() {
        byte[] sfi = getValue((byte)0x88);
        if (sfi != null && sfi.length > 0)
            return sfi[0];
        else
            return null;
    }
}
