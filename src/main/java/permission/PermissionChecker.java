/*
 * Checks runtime permissions, asks the system for them, and turns the system's answer into a list
 * of denied permissions. requestPermissions either asks the system at once or first shows a
 * dialog. That dialog is the request's own, or a rationale built from the request's options when
 * the system says a rationale is due. The dialog's positive button then makes the same system
 * request. An answer handed to onRequestPermissionsResult reaches the callbacks under the request
 * code it came with.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import dialog.DialogUtil;

/** Checks and requests runtime permissions. */
public final class PermissionChecker {

    /** Receives the result of a request made with {@link #requestPermissions(PermissionRequest)}. */
    public interface PermissionCallbacks {
        /** Called when the system answered; the list holds the permissions that were denied. */
        void onPermissionResult(int requestCode, List deniedPermissions);

        /** Shows that the permissions were denied and how to grant them. */
        void showPermissionDeniedDialog(int requestCode, List deniedPermissions);
    }

    private PermissionChecker() {
    }

    /**
     * True only when every permission is granted; with no permissions passed the loop never runs
     * and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for the permissions, after the request's dialog (or rationale) if it has one. */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        DialogUtil.AlertBuilder dialog = request.getDialog();
        // A rationale dialog is built only when the request has no dialog of its own, does have
        // options, and at least one permission needs a rationale.
        if (dialog == null && request.getOptions() != null && shouldShowRationale(activity, request.getPermissions())) {
            dialog = DialogUtil.AlertBuilder.create(activity);
            dialog.title = request.getOptions().getTitle(activity);
            dialog.message = request.getOptions().getMessage(activity);
            dialog.negativeText = activity.getString(R.string.cancel);
        }
        if (dialog == null) {
            ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
            return;
        }
        // A dialog supplied with the request keeps its own positive text; only a missing one gets
        // the default grant label.
        if (dialog.positiveText == null) {
            dialog.positiveText = activity.getString(R.string.grant_permission);
        }
        // Any positive listener already on the dialog is replaced, so the system request starts
        // only from this button, after the dialog is dismissed.
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
            }
        };
        DialogUtil.show(activity, dialog);
    }

    /**
     * True as soon as any one permission needs a rationale; an empty array gives false.
     */
    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Passes the system's answer to the callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        List<String> denied = new ArrayList<>();
        // A permission counts as denied when its result is missing or not granted; e.g.
        // permissions [A, B] with results [GRANTED] give denied [B], and an empty list means all
        // were granted.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        callbacks.onPermissionResult(requestCode, denied);
    }
}
