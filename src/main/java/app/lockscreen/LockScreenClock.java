/*
 * Supports an activity shown over the lock screen: it makes the window transparent and immersive,
 * lets it show when locked, and may ask the keyguard to dismiss. A main-thread Handler drives a
 * once-a-minute tick that passes the formatted date and time to a TimeListener. startTicking and
 * stopTicking control that tick, and a static helper shows a dialog whose confirm button turns the
 * lock screen preference off.
 */
package app.lockscreen;

import app.color.MusicPreferences;
import app.color.ThemedDialogs;

import dialog.DialogHelper;
import dialog.DialogUtil;

import app.audio.controller.ScreenOnReceiverManager;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.AppConfig;
import util.LaunchInitializer;

public class LockScreenClock {

    private final BaseActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;

    /**
     * Reposts itself for 60,000 ms later before notifying, so the tick keeps running even with no
     * listener until stopTicking removes it.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 60000);
            if (listener != null) {
                Date now = new Date(System.currentTimeMillis());
                listener.onTimeChanged(dateFormat.format(now), timeFormat.format(now));
            }
        }
    };

    private TimeListener listener;

    public LockScreenClock(BaseActivity activity, int format) {
        this.activity = activity;
        // 2: follow the system setting, 1: 24-hour, otherwise 12-hour
        boolean is24Hour = format == 2 ? android.text.format.DateFormat.is24HourFormat(activity)
                : format == 1;

        String datePattern = activity.getString(R.string.date_format);
        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        // The 12-hour pattern has no AM/PM marker, only hours and minutes.
        timeFormat = new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm", Locale.getDefault());
    }

    /**
     * A null window is ignored. The status bar becomes transparent with system bar backgrounds
     * drawn, the layout may extend past screen limits, and navigation is hidden in immersive mode.
     */
    public static void setTransparentWindow(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(lp);
        }
    }

    public static void showLockScreenDialog(final Activity activity) {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.title = activity.getString(R.string.lock_dialog_title);
        builder.message = activity.getString(R.string.lock_dialog_msg);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.turn_off);
        // Confirming stores the lock screen as off, re-runs ScreenOnReceiverManager.init, ends the
        // activity and dismisses the dialog; cancel only closes the dialog.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MusicPreferences.getInstance().setLockScreen(false);
                ScreenOnReceiverManager.getInstance().init();
                AndroidUtil.end(activity);
                dialog.dismiss();

            }
        };
        DialogHelper dialog = DialogUtil.createDialog(activity, builder);
        // Set before show, so the dialog window uses the same transparent, immersive flags as the
        // lock screen activity.
        setTransparentWindow(dialog.getWindow());
        dialog.show();
    }

    /**
     * The window background is set to the transparent color last, after the lock-screen flags are
     * applied.
     */
    public void attachToActivity() {
        LaunchInitializer.init(activity);
        setTransparentWindow(activity.getWindow());
        showOverLockScreen();
        activity.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    public void dismissLockDialog() {
        DialogHelper.dismiss();
    }

    private void showOverLockScreen() {
        // API 27 and later use the activity method; older versions fall back to the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                // Dismissal is requested only for a non-secure keyguard, so a secure one stays
                // shown. Failures are logged, and the return skips the legacy dismiss flag on API
                // 26 and later.
                if (!km.isKeyguardSecure()) {
                    km.requestDismissKeyguard(activity, null);
                }
            } catch (Exception e) {
                AppConfig.logError(getClass().getSimpleName(), e);
            }
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


    public void refreshLockScreenFlags() {
        showOverLockScreen();
    }

    public void startTicking() {
        // Delay until the next whole minute: if now % 60000 is 45,000, the first scheduled tick
        // comes after 15,000 ms. Earlier callbacks are removed first, and run() is called at once
        // so the listener gets the current time immediately.
        long delay = 60000 - (System.currentTimeMillis() % 60000);
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, delay);
        tickRunnable.run();
    }

    public void stopTicking() {
        handler.removeCallbacks(tickRunnable);
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

}
