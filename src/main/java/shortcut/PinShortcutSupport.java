package shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher lets the app pin a shortcut to the home screen.
 */
public abstract class PinShortcutSupport {

    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
