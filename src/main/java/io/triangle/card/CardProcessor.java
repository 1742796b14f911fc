/*
 * Runs the fixed command sequence of a card read over a CardChannel. It keeps only the selected
 * application's answer and its records, so the directory answer itself is never searched later. A
 * false result means there is no card data. Exceptions from the commands or the transport pass up
 * to the caller.
 */
package io.triangle.card;

import io.triangle.apdu.ReadRecordCommand;
import io.triangle.apdu.SelectApplicationCommand;
import io.triangle.response.ReadRecordResponse;
import io.triangle.response.SelectApplicationResponse;

import java.util.ArrayList;

/**
 * Reads a payment card: selects the contactless directory, then the first payment application it
 * lists, then reads the records of that application's short files, keeping it all in the channel.
 */
public class CardProcessor {

    /** The name of the contactless payment directory */
    private static final String DIRECTORY = "2PAY.SYS.DDF01";
    /** The short files read, 1 to this one */
    private static final int LAST_SFI = 10;

    private static final CardProcessor instance = new CardProcessor();

    public static CardProcessor getInstance() {
        return instance;
    }

    /**
     * @return false when the card has no payment directory or no application, true once an
     * application is selected and read
     */
    public boolean execute(CardChannel channel) throws Exception {
        SelectApplicationResponse directory = new SelectApplicationCommand(DIRECTORY, true).execute(channel);
        if (!directory.isSuccess())
            return false;

        // The tag 4F values are the application names the directory lists. Null means none were
        // listed, and only the first name is ever tried.
        ArrayList<byte[]> applications = directory.getValues((byte) 0x4F);
        if (applications == null)
            return false;

        SelectApplicationResponse application = new SelectApplicationCommand(applications.get(0), true).execute(channel);
        if (!application.isSuccess())
            return false;
        channel.keep(application.getTlv());

        // Every SFI from 1 to 10 is tried, with up to 255 records each, so a failing first record
        // just skips that file.
        for (int sfi = 1; sfi <= LAST_SFI; sfi++) {
            // Records are numbered from 1; the first that fails ends the file.
            for (int record = 1; record <= 0xFF; record++) {
                /**
                 * Record 255 casts to the byte 0xFF.
                 */
                ReadRecordResponse response = new ReadRecordCommand((byte) record, sfi).execute(channel);
                if (!response.isSuccess())
                    break;
                channel.keep(response.getTlv());
            }
        }
        return true;
    }
}
