/*
 * Drives the example screen end to end under Robolectric. It loads the simulated card profile,
 * gives the phone NFC, creates the activity and hands it an NFC discovery intent that carries a
 * mock IsoDep tag. It then pumps the main looper until the screen stops showing the waiting text,
 * and prints whatever the screen shows at that point.
 */
package io.triangle.example;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import io.triangle.stubs.SimulatedCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts ExampleReaderActivity on a phone with NFC, taps the simulated card of the profile given
 * as -Dcard (the shipped one by default) and prints what the screen shows once the card is read:
 * <pre>mvn -q test -Dtest=ReaderExample -Dcard=stubs/payment-card.profile</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimulatedCard.class)
public class ReaderExample {

    @Test
    public void tapCard() throws Exception {
        // The default path is relative, so it resolves against the working directory the test runs
        // in.
        SimulatedCard.insert(System.getProperty("card", "stubs/payment-card.profile"));
        // A phone with NFC
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<ExampleReaderActivity> controller =
                Robolectric.buildActivity(ExampleReaderActivity.class).setup();

        // The id bytes are arbitrary. What matters is that the tag offers ISO_DEP, the technology
        // CardChannel is built on.
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP},
                new Bundle[] {new Bundle()}, 0L);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));

        // The card is read in the background; its result comes on the main thread.
        ExampleReaderActivity activity = controller.get();
        // The loop runs at most 1000 rounds of 10 ms, about ten seconds. Any text other than the
        // waiting one ends it at once. If the result never arrives, Reading card is what gets
        // printed.
        for (int i = 0; i < 1000 && activity.shown().equals("Reading card"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println(activity.shown());
    }
}
