/*
 * Reads simulated cards synchronously by running CardProcessor over a channel and building a
 * PaymentCard from it. Each getter is then checked against the profile, with the encrypted fields
 * decrypted using the test secret. One test uses the shipped card; the other builds a card whose
 * only record carries track 2 and a blank name, to check the fallbacks.
 */
package io.triangle.reader;

import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import io.triangle.Cards;
import io.triangle.Session;
import io.triangle.card.CardChannel;
import io.triangle.card.CardProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentCardTest {

    private static PaymentCard read() throws Exception {
        Session.getInstance().setCredentials("app", "access", "secret");
        CardChannel channel = new CardChannel(IsoDep.get(Cards.tag(TagTechnology.ISO_DEP)));
        // The processor must report success before the channel holds anything to build a card
        // from.
        assertTrue(CardProcessor.getInstance().execute(channel));
        return new PaymentCard(channel);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Test
    public void detailsComeFromTheirTags() throws Exception {
        Cards.insertShipped();
        PaymentCard card = read();
        assertEquals("TEST DEBIT", card.getCardBrand());
        assertEquals("TEST BANK DEBIT", card.getCardPreferredName());
        assertEquals("DOE JANE", card.getCardholderName());
        assertEquals("0012", card.getLastFourDigits());
        assertEquals("2027-12-31", day(card.getExpiryDate()));
        assertEquals("2022-01-01", day(card.getActivationDate()));
        assertEquals("5413330089010012", Cards.decrypt(card.getEncryptedAccountNumber(), "secret"));
        // The whole track 2 digit string is encrypted: the account number, D, then 2712 and the
        // rest.
        assertEquals("5413330089010012D27122010000000000000", Cards.decrypt(card.getEncryptedTrack2(), "secret"));
        assertTrue(Cards.decrypt(card.getEncryptedTrack1(), "secret").startsWith("B5413330089010012^DOE/JANE^"));
    }

    @Test
    public void numberAndExpiryFallBackToTrack2AndBlankNameIsNull() throws Exception {
        Cards.insert(
                "select 325041592E5359532E4444463031 6F20840E325041592E5359532E4444463031A50EBF0C0B61094F07A0000000031010",
                "select A0000000031010 6F178407A0000000031010A50C500A545241434B2043415244",
                // track 2 with expiry 2402, and the name " / "
                "record 1 1 701A57124761739001010010D24022010000000000005F2003202F20");
        PaymentCard card = read();
        // With the number taken from track 2, the last four digits are those just before the D.
        assertEquals("0010", card.getLastFourDigits());
        assertEquals("4761739001010010", Cards.decrypt(card.getEncryptedAccountNumber(), "secret"));
        // Track 2 holds only a year and month, 2402, and the expected date is the last day of that
        // month, 29 February in the leap year 2024.
        assertEquals("2024-02-29", day(card.getExpiryDate()));
        // The name in the record is a slash between spaces, which counts as blank, so null is
        // expected.
        assertNull(card.getCardholderName());
        assertNull(card.getActivationDate());
    }
}
