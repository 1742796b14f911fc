/*
 * Runs the background card read against simulated cards and checks what reaches onPostExecute. The
 * shipped profile must give a card, a card lost partway through must give a wrapped loss error,
 * and a card with no payment directory must give neither.
 */
package io.triangle.reader;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import io.triangle.Cards;
import io.triangle.Session;
import io.triangle.TriangleRuntimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NFCAsyncTaskTest {

    private PaymentCard card;
    private Exception error;
    private boolean done;

    /**
     * Credentials are set first because the card's number fields are encrypted with them. The
     * override records the result, and done lets Cards.await stop pumping the main looper.
     */
    private void read() throws Exception {
        Session.getInstance().setCredentials("app", "access", "secret");
        new NFCAsyncTask() {
            @Override
            protected void onPostExecute(PaymentCard card, Exception error) {
                NFCAsyncTaskTest.this.card = card;
                NFCAsyncTaskTest.this.error = error;
                done = true;
            }
        }.execute(IsoDep.get(Cards.tag(TagTechnology.ISO_DEP)));
        Cards.await(() -> done);
    }

    @Test
    public void readsCard() throws Exception {
        Cards.insertShipped();
        read();
        assertNull(error);
        assertEquals("0012", card.getLastFourDigits());
    }

    @Test
    public void cardRemovedMidReadGivesFriendlyError() throws Exception {
        // The added profile line lost 3 makes the read end in a TagLostException, which the task
        // must wrap with a readable message.
        Cards.insertShipped("lost 3");
        read();
        assertNull(card);
        assertTrue(error instanceof TriangleRuntimeException);
        assertTrue(error.getCause() instanceof TagLostException);
        assertEquals("Card was removed from the NFC field prematurely. Hold card close to the device for a longer period of time.", error.getMessage());
    }

    @Test
    public void cardWithoutPaymentDirectoryGivesNoCardAndNoError() throws Exception {
        // An empty profile has no directory to select, and the task must report that as no card
        // and no error.
        Cards.insert();
        read();
        assertNull(card);
        assertNull(error);
    }
}
