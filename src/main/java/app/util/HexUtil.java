package app.util;

/**
 * Hex text of byte arrays: two lower-case digits a byte, in order.
 */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            out[i * 2] = DIGITS[b >>> 4];
            out[i * 2 + 1] = DIGITS[b & 0x0F];
        }
        return new String(out);
    }
}
