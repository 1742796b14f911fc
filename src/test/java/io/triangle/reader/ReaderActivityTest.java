/*
 * Runs the example reader activity under Robolectric with NFC on. It checks that the activity
 * enables foreground dispatch on resume, shows a tapped ISO-DEP card read from the shipped
 * profile, and disables dispatch on pause, while a tag without ISO-DEP leaves the shown text
 * empty.
 */
package io.triangle.reader;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;

import io.triangle.Cards;
import io.triangle.example.ExampleReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    /**
     * NFC is switched on before setup, and setup takes the activity through create, start and
     * resume, so dispatch is already enabled when this returns.
     */
    private ActivityController<ExampleReaderActivity> start() {
        Cards.switchNfcOn();
        return Robolectric.buildActivity(ExampleReaderActivity.class).setup();
    }

    private static Intent tapped(int technology) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Cards.tag(technology));
    }

    @Test
    public void readsTappedCardBetweenResumeAndPause() throws Exception {
        Cards.insertShipped();
        ActivityController<ExampleReaderActivity> controller = start();
        ExampleReaderActivity activity = controller.get();
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());

        controller.newIntent(tapped(TagTechnology.ISO_DEP));
        // newIntent sets the status text at once, but the card's answer comes later, so the test
        // waits for the text to change before checking the card fields.
        assertEquals("Reading card", activity.shown());
        Cards.await(() -> !activity.shown().equals("Reading card"));
        assertTrue(activity.shown(), activity.shown().startsWith("brand: TEST DEBIT\npreferred name: TEST BANK DEBIT\n"));

        controller.pause();
        assertEquals(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getDisabledActivity());
    }

    @Test
    public void tagWithoutIsoDepStartsNothing() {
        ActivityController<ExampleReaderActivity> controller = start();
        controller.newIntent(tapped(TagTechnology.NFC_A));
        // A tag offering only NFC-A starts no read, so the shown text keeps its initial empty
        // value.
        assertEquals("", controller.get().shown());
    }
}
