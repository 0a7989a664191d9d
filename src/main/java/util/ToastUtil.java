/*
 * Shows toasts from any thread. The int overloads look up a string resource, the short ones
 * default to LENGTH_SHORT, and all of them end in the four-argument show, which shows the toast at
 * once on the main thread or posts it there.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows short toasts from any thread. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final CharSequence text, final int duration) {
        // The application context outlives any activity that was passed in, so a toast posted for
        // later does not depend on that activity; the given context is used only when it has no
        // application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            // A Handler on the main looper is made on each call because Toast has to be created on
            // a thread with a looper, and the calling thread may have none.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, duration).show());
        }
    }
}
