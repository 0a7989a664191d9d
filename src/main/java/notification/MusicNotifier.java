/*
 * Chooses and drives one of three notification builders for music playback. create picks
 * ModernNotifier on SDK T or newer unless the old_notification preference is set, otherwise
 * ColorNotifier while color_notification is on (default true), else LegacyNotifier. Subclasses
 * implement build; show posts its result and cancel removes it under the same fixed id, so each
 * show replaces the previous notification.
 */
package notification;

import app.color.MusicPreferences;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import m6.Callback;

import u8.AndroidVersions;
import util.SdkVersion;

/**
 * 用于显示音乐播放通知
 */
public abstract class MusicNotifier {

    public static MusicNotifier create(Context context, boolean darkMode) {
        if (SdkVersion.isAtLeastT() && !MusicPreferences.getInstance().getBoolean("old_notification", false)) {
            return new ModernNotifier(context, darkMode);
        }
        if (MusicPreferences.getInstance().getBoolean("color_notification", true)) {
            return new ColorNotifier(context, darkMode);
        }
        return new LegacyNotifier(context, darkMode);
    }

    protected Context context;
    protected NotificationManager notificationManager;
    protected final boolean darkMode;

    protected MusicNotifier(Context context, boolean darkMode) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.darkMode = darkMode;
    }

    protected NotificationStyle createStyle(final Callback callback) {
        NotificationStyle style = new NotificationStyle();
        // Dark mode sets light to false, with a colour that differs only on API 28 with a custom
        // ROM; light mode uses a fixed colour with light set to true.
        if (darkMode) {
            if (Build.VERSION.SDK_INT == 28 && AndroidVersions.isCustomRom()) {
                style.color = -14277082;
            } else {
                style.color = 0;
            }
            style.light = false;
        } else {
            style.color = -657931;
            style.light = true;
        }
        return style;
    }

    public void cancel() {
        notificationManager.cancel(123321469);
    }

    public void show(NotificationContent notificationInfo) {
        Notification notification = build(notificationInfo);
        notificationManager.notify(123321469, notification);
    }

    public abstract Notification build(NotificationContent notificationInfo);
}
