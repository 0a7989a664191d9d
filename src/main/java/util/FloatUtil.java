package util;

/** Float comparison within a small tolerance. */
public final class FloatUtil {

    private static final float EPSILON = 0.0001f;

    private FloatUtil() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
