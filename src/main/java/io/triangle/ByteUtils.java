/*
 * Static helpers that turn tag bytes into numbers and back, and render bytes as hex for tag
 * lookups and digit fields.
 */
package io.triangle;

/**
 * Conversions between bytes, ints and hex text.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Reads the bytes as an unsigned big-endian number. Tag bytes 9F 12 give 0x9F12.
     */
    public static int bytesToInt(byte[] bytes) {
        // Each byte shifts the total left by 8. Past four bytes, the leading ones fall off the
        // int.
        int value = 0;
        for (byte b : bytes)
            value = (value << 8) | (b & 0xFF);
        return value;
    }

    /**
     * The inverse of bytesToInt, without leading zero bytes, so 0x9F12 gives the two bytes 9F 12.
     */
    public static byte[] intToBytes(int value) {
        // The length grows while bytes remain above it. For 0x9F12, 0x9F12 >>> 8 is 0x9F, so the
        // length becomes 2; 0x9F12 >>> 16 is 0, so it stops there. Zero still gives one byte, and
        // any negative value gives four.
        int length = 1;
        while (length < 4 && (value >>> (8 * length)) != 0)
            length++;

        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++)
            bytes[i] = (byte) (value >>> (8 * (length - 1 - i)));
        return bytes;
    }

    /**
     * Upper case hex digits, two for each byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }
}
