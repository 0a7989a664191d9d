/*
 * Checks and requests the permission to draw over other apps through PermissionManager. The
 * request goes through PermissionDialogs, so its result can be reported later through
 * checkWithCallback.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import dialog.DialogUtil;

/** The permission to draw over other apps, which the desktop and status bar lyrics need. */
public final class FloatWindowPermission {
    private FloatWindowPermission() {
    }

    public static boolean hasPermission(Context context) {
        // Counts as granted below API 23, where PermissionManager does not call
        // Settings.canDrawOverlays.
        return PermissionManager.getInstance().check(context, PermissionManager.TYPE_OVERLAY).getStatus() == PermissionState.STATUS_GRANTED;
    }

    /** Shows the tip, then opens the overlay settings; PermissionDialogs.checkWithCallback reports the result. */
    public static void requestPermission(final Activity activity, String tip, final int requestCode) {
        DialogUtil.AlertBuilder builder = DialogUtil.AlertBuilder.create(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = tip;
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // openSettings records requestCode for checkWithCallback. A non-negative code
                // starts the settings page for a result; a negative one starts it with a plain
                // startActivity.
                PermissionDialogs.openSettings(activity, PermissionManager.TYPE_OVERLAY, requestCode);
            }
        };
        DialogUtil.show(activity, builder);
    }
}
