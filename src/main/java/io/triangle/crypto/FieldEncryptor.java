/*
 * Turns plain card fields into text that only a holder of the same secret key can read back. The
 * key is derived once per instance and each call encrypts independently, so one encryptor can
 * serve every field of a card.
 */
package io.triangle.crypto;

import android.util.Base64;

import io.triangle.TriangleRuntimeException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts card fields with the application's secret key: AES/CBC/PKCS5Padding under the SHA-256
 * of the secret key, with a fresh random IV for each field. The result is the Base64 of the IV
 * followed by the cipher text.
 */
public class FieldEncryptor {

    private static final SecureRandom random = new SecureRandom();

    private final byte[] key;

    /**
     * The application id and access key name the application; only the secret key makes the key.
     */
    public FieldEncryptor(String applicationId, String accessKey, String secretKey) throws UnsupportedEncodingException {
        try {
            // SHA-256 gives 32 bytes, so the cipher below runs as AES with a 256-bit key.
            key = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new TriangleRuntimeException("SHA-256 algorithm is not supported on this device.", e);
        }
    }

    public String encrypt(String plainText) throws UnsupportedEncodingException {
        // The IV is 16 bytes, one AES block. It is drawn fresh on every call, so equal plain texts
        // give different results.
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));

            // For a 16-digit number, PKCS5 padding adds a whole block. The 16 bytes of IV plus 32
            // of cipher text make 48 bytes, which encode to 64 Base64 characters with no line
            // breaks.
            byte[] result = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(cipherText, 0, result, iv.length, cipherText.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new TriangleRuntimeException("AES encryption is not supported on this device.", e);
        }
    }
}
