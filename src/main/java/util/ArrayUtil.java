package util;

/** Array lookups. */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** The index of the first element equal to value, or -1. */
    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
