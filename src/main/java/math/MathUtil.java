package math;

/** Interpolation and clamping. */
public final class MathUtil {

    private MathUtil() {
    }

    /** The value fraction of the way from start to end. */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /** lerp rounded to an int. */
    public static int lerpInt(int start, int end, float fraction) {
        return Math.round(lerp(start, end, fraction));
    }

    /** How far value lies from start to end (0 at start, 1 at end). */
    public static float inverseLerp(float start, float end, float value) {
        return start == end ? 0f : (value - start) / (end - start);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
