/*
 * Sits between CardProcessor and PaymentCard. Commands pass straight through to the transport, and
 * each parsed answer the processor keeps is appended to a list. The readers below search that list
 * by hex tag and turn the value into text, digits or a date. Answers must be kept before any read,
 * and reading afterwards needs only the kept tables, not the transport.
 */
package io.triangle.card;

import android.nfc.tech.IsoDep;

import io.triangle.ByteUtils;
import io.triangle.tlv.TlvTable;
import io.triangle.transport.CardTransport;
import io.triangle.transport.NfcTransport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sends APDUs to a card over its transport, and keeps the data that CardProcessor read so that a
 * PaymentCard can be built from it after the transport is closed. Tags are given as hex, such as
 * "5F24", and an absent tag reads as null.
 */
public class CardChannel {

    private final CardTransport transport;
    /** The application's answer to SELECT, then each record, in the order they were read */
    private final ArrayList<TlvTable> tables = new ArrayList<TlvTable>();

    public CardChannel(CardTransport transport) {
        this.transport = transport;
    }

    /**
     * Wraps a raw IsoDep in the NFC transport, as the tests do with a mock tag.
     */
    public CardChannel(IsoDep isoDep) {
        this(new NfcTransport(isoDep));
    }

    public byte[] transceive(byte[] command) throws IOException {
        return transport.transceive(command);
    }

    void keep(TlvTable tlv) {
        tables.add(tlv);
    }

    /**
     * The first value read under the tag, or null.
     */
    byte[] read(String hexTag) {
        // Tables are searched in the order they were kept, and tags are compared as upper case
        // hex, so a lower case hexTag never matches. The first table holding the tag wins, and
        // only its first value is returned.
        for (TlvTable tlv : tables)
            for (byte[] tag : tlv.getAllTags())
                if (ByteUtils.toHex(tag).equals(hexTag))
                    return tlv.getValues(tag).get(0);
        return null;
    }

    public String readText(String hexTag) throws UnsupportedEncodingException {
        byte[] value = read(hexTag);
        return value != null ? new String(value, "US-ASCII") : null;
    }

    /**
     * The value as hex digits, without the F nibbles that pad it to whole bytes.
     */
    public String readDigits(String hexTag) {
        byte[] value = read(hexTag);
        if (value == null)
            return null;
        // Bytes 12 34 5F give 12345F, and the trailing F is cut to leave 12345. Every trailing F
        // digit is removed, however many there are.
        String digits = ByteUtils.toHex(value);
        int end = digits.length();
        while (end > 0 && digits.charAt(end - 1) == 'F')
            end--;
        return digits.substring(0, end);
    }

    /**
     * A date held as YYMMDD digits.
     */
    public Date readDate(String hexTag) {
        String digits = readDigits(hexTag);
        if (digits == null)
            return null;
        try {
            // Digits 271231 parse to 31 December 2027, with SimpleDateFormat placing the two-digit
            // year by its century rule. Digits that do not parse give null.
            return new SimpleDateFormat("yyMMdd").parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The application label */
    public String getCardBrand() throws UnsupportedEncodingException {
        return readText("50");
    }

    /** The application preferred name */
    public String getPreferredName() throws UnsupportedEncodingException {
        return readText("9F12");
    }

    /** Track 2 equivalent data, as digits with D between the account number and the expiry */
    public String getTrack2() {
        return readDigits("57");
    }

    /** Track 1 discretionary data */
    public String getTrack1() throws UnsupportedEncodingException {
        return readText("56");
    }
}
