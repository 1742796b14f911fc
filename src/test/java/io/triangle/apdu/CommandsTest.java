/*
 * Checks the APDU command classes against the shipped simulated card through a real CardChannel. A
 * SELECT answer is parsed into label, preferred name and SFI, and READ RECORD returns either the
 * record's tags or its failing status words. The constructors must reject out-of-range arguments.
 */
package io.triangle.apdu;

import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import io.triangle.Cards;
import io.triangle.card.CardChannel;
import io.triangle.response.ReadRecordResponse;
import io.triangle.response.SelectApplicationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    @Test
    public void selectAndReadRecordOverChannel() throws Exception {
        Cards.insertShipped();
        CardChannel channel = new CardChannel(IsoDep.get(Cards.tag(TagTechnology.ISO_DEP)));

        SelectApplicationResponse select = new SelectApplicationCommand(
                new byte[] {(byte) 0xA0, 0, 0, 0, 0x04, 0x10, 0x10}, true).execute(channel);
        assertTrue(select.isSuccess());
        assertEquals("TEST DEBIT", new String(select.getLabel(), "US-ASCII"));
        assertEquals("TEST BANK DEBIT", new String(select.getPreferredName(), "US-ASCII"));
        // The shipped answer carries no SFI, so getSfi gives null rather than a default.
        assertNull(select.getSfi());

        ReadRecordResponse record = new ReadRecordCommand((byte) 1, 1).execute(channel);
        assertTrue(record.isSuccess());
        // Tag 5F24 holds the bytes 27 12 31, which CardChannel.readDate reads as the digits
        // 271231.
        assertArrayEquals(new byte[] {0x27, 0x12, 0x31}, record.getValue((byte) 0x5F, (byte) 0x24));

        // The shipped card has no third record in file 1, so the command fails with status words
        // 6A 83.
        ReadRecordResponse missing = new ReadRecordCommand((byte) 3, 1).execute(channel);
        assertFalse(missing.isSuccess());
        assertEquals((byte) 0x6A, missing.getSw1());
        assertEquals((byte) 0x83, missing.getSw2());
    }

    @Test
    public void refusesFileIndexAbove31AndNameUnder5Bytes() {
        // An SFI of 32 is one past the highest accepted, 31, and a four-byte name is one byte
        // short of the five required.
        assertThrows(IllegalArgumentException.class, () -> new ReadRecordCommand((byte) 1, 32));
        assertThrows(IllegalArgumentException.class, () -> new SelectApplicationCommand(new byte[4], true));
    }

    @Test
    public void commandWithoutBodyKeepsItsClassAndInstruction() {
        // With no body, toBytes gives only the class, the instruction, the two parameters and the
        // trailing 0, five bytes in all.
        byte[] getData = new io.triangle.apdu.command.ApduCommand((byte) 0x80, (byte) 0xCA, (byte) 0x9F, (byte) 0x36, (byte) 0) {
        }.toBytes();
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x36, 0}, getData);
    }
}
