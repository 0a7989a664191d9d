package permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseIntArray;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import dialog.DialogUtil;

/** Sends the user to the settings page of a permission, and reports the result when he comes back. */
public final class PermissionDialogs {
    /** Request codes of the settings pages opened, with the permission type each one grants. */
    private static final SparseIntArray PENDING = new SparseIntArray();

    private PermissionDialogs() {
    }

    /** Explains why the permission is needed; its button opens the settings page. */
    public static void showRationale(final Activity activity, String message, final int requestCode) {
        DialogUtil.AlertBuilder builder = DialogUtil.AlertBuilder.create(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = message;
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openSettings(activity, typeOf(requestCode), requestCode);
            }
        };
        DialogUtil.show(activity, builder);
    }

    static void openSettings(Activity activity, int type, int requestCode) {
        PENDING.put(requestCode, type);
        PermissionManager.getInstance().requestPermission(activity, PermissionState.of(type), requestCode);
    }

    /** Reports whether the permission is granted now, if its settings page was opened with this request code. */
    public static void checkWithCallback(Activity activity, int requestCode, PermissionCallback callback) {
        int index = PENDING.indexOfKey(requestCode);
        if (index < 0) {
            return;
        }
        int type = PENDING.valueAt(index);
        PENDING.removeAt(index);
        callback.onResult(PermissionManager.getInstance().check(activity, type).getStatus() == PermissionState.STATUS_GRANTED);
    }

    /** The request codes of the app: 25 opens the lock screen permission, the others the overlay one. */
    private static int typeOf(int requestCode) {
        return requestCode == 25 ? PermissionManager.TYPE_LOCK_SCREEN : PermissionManager.TYPE_OVERLAY;
    }
}
