package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/** Checks the permissions that are granted on a system settings page, and opens that page. */
public class PermissionManager {
    /** Show the player on the lock screen. */
    public static final int TYPE_LOCK_SCREEN = 4;
    /** Draw over other apps (the desktop lyric). */
    public static final int TYPE_OVERLAY = 8;
    /** Add shortcuts to the home screen. */
    public static final int TYPE_SHORTCUT = 16;
    /** Post notifications. */
    public static final int TYPE_NOTIFICATION = 32;

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public PermissionState check(Context context, int type) {
        boolean granted;
        switch (type) {
            case TYPE_OVERLAY:
                granted = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
                break;
            case TYPE_SHORTCUT:
                if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    return new PermissionState(type, PermissionState.STATUS_UNKNOWN, 0);
                }
                granted = true;
                break;
            case TYPE_NOTIFICATION:
                granted = NotificationManagerCompat.from(context).areNotificationsEnabled();
                break;
            default:
                // the stock system shows the lock screen player without a permission
                granted = true;
                break;
        }
        if (granted) {
            return new PermissionState(type, PermissionState.STATUS_GRANTED, 0);
        }
        return new PermissionState(type, PermissionState.STATUS_DENIED, PermissionState.FLAG_SETTINGS);
    }

    /** Opens the settings page where the permission of the state is granted. */
    public void requestPermission(Activity activity, PermissionState state) {
        requestPermission(activity, state, -1);
    }

    void requestPermission(Activity activity, PermissionState state, int requestCode) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent;
        if (state.getType() == TYPE_OVERLAY && Build.VERSION.SDK_INT >= 23) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        } else if (state.getType() == TYPE_NOTIFICATION && Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
        }
    }
}
