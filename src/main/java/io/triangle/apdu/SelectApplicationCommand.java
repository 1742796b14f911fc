/*
 * Builds SELECT commands (INS 0xA4, P1 4) whose data is an application identifier of 5 to 16
 * bytes, and parses the card's answer as a SelectApplicationResponse.
 */
package io.triangle.apdu;

import io.triangle.card.CardChannel;
import io.triangle.response.SelectApplicationResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SelectApplicationCommand extends ApduCommand<SelectApplicationResponse> {
	
	public SelectApplicationCommand(byte[] appId, boolean isFirstOccurrence) {
		// P2 0 selects the first occurrence and P2 2 the next one; Le 0 is always appended.
		super((byte)0x00, (byte)0xA4, (byte)4, (byte)(isFirstOccurrence ? 0 : 2), appId, (byte)0);

        // super accepts null data and simply omits the field, so these checks after it are what
        // reject a null or out-of-range identifier.
        if (appId == null)
            throw new IllegalArgumentException("fileName can't be null");
		
		if (appId.length > 16 || appId.length < 5)
			throw new IllegalArgumentException("File name must be between 5 and 16 bytes");
	}
	
	public SelectApplicationCommand(String appId, boolean isFirstOccurrence) throws UnsupportedEncodingException {
		// US-ASCII yields one byte per character, so the string length is the byte length being
		// checked.
		this(appId.getBytes("US-ASCII"), isFirstOccurrence);
	}

	public SelectApplicationResponse execute(CardChannel channel) throws IOException {
		return new SelectApplicationResponse(channel.transceive(toBytes()));
	}

}
