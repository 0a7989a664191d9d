package util;

import android.os.Build;

/** Android version checks. */
public final class SdkVersion {

    private SdkVersion() {
    }

    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isAtLeastLollipop() {
        return isAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isAtLeastMarshmallow() {
        return isAtLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastN() {
        return isAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean isAtLeastO() {
        return isAtLeast(Build.VERSION_CODES.O);
    }

    public static boolean isAtLeastS() {
        return isAtLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAtLeastT() {
        return isAtLeast(Build.VERSION_CODES.TIRAMISU);
    }

    /** Android 10+: other apps' files are reached through MediaStore content URIs. */
    public static boolean isScopedStorage() {
        return isAtLeast(Build.VERSION_CODES.Q);
    }

    /** Android 7.1 and older drop a custom notification's state while the screen is off. */
    public static boolean isNotificationRefreshNeeded() {
        return !isAtLeast(Build.VERSION_CODES.N_MR1 + 1);
    }

    /** Reading the audio format for the quality logo needs MediaExtractor's Android 7.0+ track formats. */
    public static boolean isQualityLogoSupported() {
        return isAtLeastN();
    }

    /** The system virtualizer can do the 3D rotation itself from Android 9. */
    public static boolean isSupported() {
        return isAtLeast(Build.VERSION_CODES.P);
    }
}
