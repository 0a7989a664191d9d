package util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/** Resource values, layout direction, language traits, and starting activities / receivers. */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int getPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** True for languages written without spaces between words (Chinese, Japanese, Thai...). */
    public static boolean isLanguageWithoutSpaces(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "th".equals(language)
                || "lo".equals(language) || "my".equals(language) || "km".equals(language);
    }

    /** Registers the receiver, saying on Android 13+ whether other apps may send to it. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter,
                    exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the activity with a fade in / fade out. */
    public static void startActivityWithAnim(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
                android.R.anim.fade_in, android.R.anim.fade_out);
        context.startActivity(intent, options.toBundle());
    }

    /** A copy of the launch intent (action, data, extras) to open the main screen with. */
    public static Intent toMainIntent(Intent launchIntent) {
        Intent intent = launchIntent == null ? new Intent() : new Intent(launchIntent);
        intent.setComponent(null);
        intent.setFlags(0);
        return intent;
    }
}
