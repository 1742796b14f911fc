/*
 * Tests TapProcessor against a simulated card, with NFC on and session credentials set before each
 * test. Every listener callback is appended to one list, and a tap is an ISO-DEP tag intent passed
 * to processIntent.
 */
package io.triangle.reader;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;

import io.triangle.Cards;
import io.triangle.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapProcessorTest {

    private Activity activity;
    private TapProcessor processor;
    /**
     * Callbacks in arrival order: the string detect, then a PaymentCard on success or an Exception
     * on error. JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Cards.switchNfcOn();
        Session.getInstance().setCredentials("app", "access", "secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Behind the license check, as the library's own code may construct it
        processor = new TapProcessor(activity, 12345);
        processor.setTapListener(new TapListener() {
            public void onTapDetect() { calls.add("detect"); }
            public void onTapSuccess(PaymentCard card) { calls.add(card); }
            public void onTapError(Exception error) { calls.add(error); }
        });
    }

    /**
     * Detection must already be recorded when processIntent returns, while the result arrives
     * asynchronously. Because await stops at the second entry, any later callback goes unchecked.
     */
    private void tap() throws Exception {
        processor.processIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Cards.tag(TagTechnology.ISO_DEP)));
        assertEquals("detect", calls.get(0));
        Cards.await(() -> calls.size() == 2);
    }

    @Test
    public void publicConstructorRefusesNullActivityThenWithoutLicense() {
        assertThrows(IllegalArgumentException.class, () -> new TapProcessor(null));
        // The first call, with null and no license, gets IllegalArgumentException, so the null
        // check runs before the license check.
        assertThrows(IllegalStateException.class, () -> new TapProcessor(activity));
    }

    @Test
    public void resumeAndPauseSwitchForegroundDispatch() {
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        processor.resume();
        assertEquals(activity, nfc.getEnabledActivity());
        processor.pause();
        assertEquals(activity, nfc.getDisabledActivity());
    }

    @Test
    public void tapReadsCard() throws Exception {
        Cards.insertShipped();
        tap();
        assertEquals("TEST DEBIT", ((PaymentCard) calls.get(1)).getCardBrand());
    }

    @Test
    public void lostCardGivesFriendlyError() throws Exception {
        // The card is cut off from its second command onwards. The listener then receives an
        // exception carrying the user-facing removal message, not the raw tag-lost text.
        Cards.insertShipped("lost 2");
        tap();
        assertEquals("Card was removed too quickly. Hold card close to the device for a longer period of time.",
                ((Exception) calls.get(1)).getMessage());
    }
}
