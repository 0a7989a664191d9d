package util;

import android.text.TextUtils;

/** Null-safe parsing, comparison and emptiness checks. */
public final class IntParser {

    private IntParser() {
    }

    /** The text as an int, or defaultValue when it is empty or not a number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** True when both are null or equal. */
    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when the text is null or holds only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    /** The text trimmed, or "" for null. */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }
}
