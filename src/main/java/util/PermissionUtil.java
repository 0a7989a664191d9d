package util;

import android.os.SystemClock;

/** Guards click handlers: lets one action through per short interval, so a double tap runs it once. */
public final class PermissionUtil {

    private static final long MIN_INTERVAL = 500L;
    private static long lastAllowedTime;

    private PermissionUtil() {
    }

    /** True, and starts a new interval, unless another action was let through less than 500 ms ago. */
    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastAllowedTime != 0 && now - lastAllowedTime < MIN_INTERVAL) {
            return false;
        }
        lastAllowedTime = now;
        return true;
    }
}
