/*
 * Shared helpers for the Robolectric tests: building profile files for SimulatedCard, switching on
 * shadow NFC, making mock tags, pumping the main looper until a condition holds, and reversing the
 * library's field encryption so tests can check the plain text. Tests usually insert a card, read
 * through a mock tag, then await the result.
 */
package io.triangle;

import android.content.pm.PackageManager;
import android.nfc.Tag;
import android.os.Bundle;

import io.triangle.stubs.SimulatedCard;

import java.io.IOException;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Puts simulated cards in the field and waits for what the library does with them. */
public final class Cards {

    /** Inserts a card whose profile holds these lines. */
    public static void insert(String... lines) throws IOException {
        // Each profile is a new temporary file removed when the JVM exits, so no two tests share
        // one.
        Path profile = Files.createTempFile("card", ".profile");
        profile.toFile().deleteOnExit();
        Files.write(profile, Arrays.asList(lines));
        SimulatedCard.insert(profile.toString());
    }

    /** Inserts the shipped card, with these lines added to its profile. */
    public static void insertShipped(String... lines) throws IOException {
        // Extra lines go after the shipped ones, as the reader tests do with lost 3. The relative
        // path resolves against the working directory.
        List<String> profile = new ArrayList<>(Files.readAllLines(Paths.get("stubs/payment-card.profile")));
        profile.addAll(Arrays.asList(lines));
        insert(profile.toArray(new String[0]));
    }

    /** Gives the phone working NFC. */
    public static void switchNfcOn() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    public static Tag tag(int technology) {
        // The id bytes 1 2 3 4 and the one empty extras bundle are fixed; only the technology
        // varies.
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {technology}, new Bundle[] {new Bundle()}, 0L);
    }

    /** Runs the main thread until done, for ten seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of letting it go on with stale state.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Decrypts a field encrypted under the secret key: Base64 of the IV, then AES/CBC cipher text. */
    public static String decrypt(String field, String secretKey) throws Exception {
        // Mirrors FieldEncryptor: the first 16 bytes are the IV and the rest is cipher text, under
        // the SHA-256 of the secret key.
        byte[] bytes = Base64.getDecoder().decode(field);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes("UTF-8")), "AES"),
                new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8");
    }
}
