/*
 * Builds READ RECORD commands (INS 0xB2) for one record inside a short file, sends them over a
 * CardChannel and wraps the reply as a ReadRecordResponse.
 */
package io.triangle.apdu;

import io.triangle.card.CardChannel;
import io.triangle.response.ReadRecordResponse;

public class ReadRecordCommand extends ApduCommand<ReadRecordResponse> {

    public ReadRecordCommand(byte recordNumber, int shortFileIdentifier, byte le) {
        // P2 holds the short file identifier in its top five bits and sets 0x04; identifier 1
        // gives (1 << 3) | 4 = 0x0C.
        super((byte)0x00, (byte)0xB2, recordNumber, (byte)((shortFileIdentifier << 3) | 0x04), le);

        // Runs after super, so it rejects values of 32 and above, and negative ones, whose shift
        // is -1.
        if ((shortFileIdentifier >> 5) != 0)
            throw new IllegalArgumentException("File index must fit within 5 bits");
    }

    public ReadRecordCommand(byte recordNumber, int shortFileIdentifier) {
        this(recordNumber, shortFileIdentifier, (byte)0x00);
    }

    public ReadRecordResponse execute(CardChannel channel) throws Exception {
        return new ReadRecordResponse(channel.transceive(toBytes()));
    }

}
