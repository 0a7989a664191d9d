/*
 * Uses the shared dialog_common layout with the permission title and a message that names the
 * notification permission. OK is relabelled as the open action, and both buttons go to onClick.
 * Every click dismisses first; only OK goes on to ask for the permission.
 */
package dialog;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog3.BaseCommonDialog;

import permission.PermissionChecker;
import permission.PermissionManager;
import permission.PermissionRequest;
import permission.PermissionState;

/** Asks the user to allow the playback notification: the system asks on Android 13 and later, else its settings open. */
public class NotificationPermissionDialog extends BaseCommonDialog implements View.OnClickListener {

    public static NotificationPermissionDialog newInstance() {
        return new NotificationPermissionDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_common, null);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.permission_title);
        // The state's permission name fills the placeholder in notification_permission_tip.
        PermissionState state = PermissionState.of(PermissionManager.TYPE_NOTIFICATION);
        ((TextView) root.findViewById(R.id.dialog_message)).setText(getString(R.string.notification_permission_tip, state.getPermissionName()));
        ((TextView) root.findViewById(R.id.dialog_button_ok)).setText(R.string.permission_open);
        root.findViewById(R.id.dialog_commen_extra_layout).setVisibility(View.GONE);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // Cancel stops here, after the dismiss above.
        if (view.getId() != R.id.dialog_button_ok) {
            return;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older versions the
        // request goes through PermissionManager with the notification state.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionChecker.requestPermissions(new PermissionRequest.Builder(activity, 32, Manifest.permission.POST_NOTIFICATIONS).build());
        } else {
            PermissionManager.getInstance().requestPermission(activity, PermissionState.of(PermissionManager.TYPE_NOTIFICATION));
        }
    }
}
