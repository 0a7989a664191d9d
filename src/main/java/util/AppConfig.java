package util;

import android.util.Log;

/** App-wide debug switch and log helpers. */
public final class AppConfig {

    /** True in debug builds: enables extra logging and strict checks. */
    public static final boolean DEBUG = false;

    private AppConfig() {
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void logError(String tag, Throwable e) {
        if (DEBUG) {
            Log.e(tag, e == null ? "" : e.getMessage(), e);
        }
    }
}
