/*
 * Wraps a READ RECORD reply for TLV lookups and reports success only when the status is 90 00.
 */
package io.triangle.response;

public class ReadRecordResponse extends TlvResponse {

    public ReadRecordResponse(byte[] raw) throws Exception {
        super(raw);
    }

    public boolean isSuccess() {
        return getSw1() == (byte)0x90 && getSw2() == (byte)0x00;
    }

}
