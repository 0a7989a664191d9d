package app.color;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

/** Keeping playback alive in the background: the app's exemption from battery optimisation. */
public final class KeepAliveHelper {

    private KeepAliveHelper() {
    }

    /** True when the system does not optimise the app's battery use. */
    public static boolean isEnabled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the battery optimisation settings for a result; false when the device has no such page. */
    public static boolean requestEnable(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
