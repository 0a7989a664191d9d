package util;

/** Bit flag tests and edits. */
public final class BitUtil {

    private BitUtil() {
    }

    /** True when all bits of flag are set in value. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static int setFlag(int value, int flag) {
        return value | flag;
    }

    public static int clearFlag(int value, int flag) {
        return value & ~flag;
    }

    /** Clears the bits of oldFlag and sets those of newFlag. */
    public static int replaceFlag(int value, int oldFlag, int newFlag) {
        return (value & ~oldFlag) | newFlag;
    }
}
