package app.core;

/** Hexadecimal text of bytes. */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /** Two lower-case hex digits per byte. */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
