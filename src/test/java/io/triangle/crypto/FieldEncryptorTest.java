/*
 * Checks that encrypted fields round-trip through the test-side decryption, and that repeat
 * encryptions of one value differ.
 */
package io.triangle.crypto;

import io.triangle.Cards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class FieldEncryptorTest {

    @Test
    public void decryptsWithSecretKeyAndDiffersEachCall() throws Exception {
        FieldEncryptor encryptor = new FieldEncryptor("app", "access", "secret");
        String first = encryptor.encrypt("5413330089010012");
        String second = encryptor.encrypt("5413330089010012");
        assertEquals("5413330089010012", Cards.decrypt(first, "secret"));
        assertEquals("5413330089010012", Cards.decrypt(second, "secret"));
        // The two results must differ even though the plain texts are equal, since each call draws
        // a new IV.
        assertNotEquals(first, second);
    }
}
