package feature;

import android.os.Build;

/** Features this device can run. */
public final class FeatureFlags {

    /** The 10-band equalizer: needs the DynamicsProcessing effect of Android 9. */
    public static final int TEN_BAND_EQUALIZER = 1;

    private FeatureFlags() {
    }

    public static boolean isEnabled(int feature) {
        if (feature == TEN_BAND_EQUALIZER) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
        return false;
    }
}
