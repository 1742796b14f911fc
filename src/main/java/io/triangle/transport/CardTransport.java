package io.triangle.transport;

import java.io.IOException;

/**
 * Link to a card for exchanging APDUs. Call connect before transceive, and close ends the session.
 */
public interface CardTransport {

    /**
     * Prepares the card for APDU commands.
     * @throws IOException If there's a problem with the physical link.
     */
    public void connect() throws IOException;

    /**
     * Sends a terminal-to-card apdu command and returns the card-to-terminal data response.
     *
     * @param command The APDU command
     * @return The response data
     * @throws IOException If there's a problem with the physical link
     */
    public byte[] transceive(byte[] command) throws IOException;

    /**
     * Closes the connection to the card.
     * @throws IOException If there's a problem with the physical link
     */
    public void close() throws IOException;

}
