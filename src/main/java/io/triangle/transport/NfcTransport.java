/*
 * Implements CardTransport over an Android IsoDep tag, passing connect, transceive and close
 * straight through to it.
 */
package io.triangle.transport;

import android.nfc.tech.IsoDep;

import java.io.IOException;

public class NfcTransport implements CardTransport {

    private IsoDep isoDep;

    public NfcTransport(IsoDep nfcTag) {
        if (nfcTag == null)
            throw new IllegalArgumentException("nfcTag");

        isoDep = nfcTag;
        // Sets an 1800 millisecond timeout before connecting, and it then applies to every
        // transceive.
        isoDep.setTimeout(1800);
    }

    @Override
    public void connect() throws IOException {
        isoDep.connect();
    }

    @Override
    public byte[] transceive(byte[] command) throws IOException {
        return this.isoDep.transceive(command);
    }

    @Override
    public void close() throws IOException {
        isoDep.close();
    }
}
