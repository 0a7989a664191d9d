package util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** Hands objects too big or not parcelable for a Bundle between screens, by key, in memory. */
public final class BundleUtil {

    private static final Map<String, Object> VALUES = new HashMap<>();

    private BundleUtil() {
    }

    public static void put(String key, Object value) {
        synchronized (VALUES) {
            VALUES.put(key, value);
        }
    }

    /** The value put under the key (or null); remove drops it from the store. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, boolean remove) {
        synchronized (VALUES) {
            return (T) (remove ? VALUES.remove(key) : VALUES.get(key));
        }
    }

    /** Drops every value still in the store. */
    public static void clear() {
        synchronized (VALUES) {
            VALUES.clear();
        }
    }

    /** PendingIntent flags, made immutable where Android asks for it. */
    public static int pendingIntentFlags() {
        return pendingIntentFlags(0);
    }

    /** Immutable unless the caller asks for a mutable one (a list's click template, which each row fills in). */
    public static int pendingIntentFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
