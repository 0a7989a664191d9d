/*
 * Manages the notification settings rows. The main row is enabled only while permission check 32
 * reports status 0. This is re-evaluated on every resume, and tapping the row opens a dialog to
 * request that permission. On Android O and later, the old-style row toggles its selection, and
 * its selection decides whether the colour row is enabled. Style changes are sent to
 * MusicPlayService as actions.
 */
package app.preference;

import app.color.MusicPreferences;
import app.color.ThemedDialogs;

import dialog.DialogHelper;
import dialog.DialogUtil;

import android.content.DialogInterface;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PreferenceItemView;

import util.SdkVersion;
import util.ViewUtil;

import permission.PermissionManager;
import permission.PermissionState;

public class NotificationPreferencePage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener {
    private final PreferenceItemView oldNotification;
    private final View oldNotificationDivider;
    private final PreferenceItemView notification;
    private final View notificationDivider;
    private final PermissionManager notificationManager = PermissionManager.getInstance();
    private final PreferenceItemView colorNotification;

    public NotificationPreferencePage(BaseActivity activity) {
        super(activity);
        notification = activity.findViewById(R.id.preference_use_notification);
        notification.setOnClickListener(this);
        notificationDivider = activity.findViewById(R.id.preference_use_notification_divider);
        oldNotification = activity.findViewById(R.id.preference_use_old_notification);
        oldNotificationDivider = activity.findViewById(R.id.preference_use_old_notification_divider);
        colorNotification = activity.findViewById(R.id.preference_use_color_notification);
        colorNotification.setOnPreferenceChangedListener(this);

        if (SdkVersion.isAtLeastO()) {
            oldNotification.setOnClickListener(this);
        } else {
            oldNotification.setVisibility(View.GONE);
            oldNotificationDivider.setVisibility(View.GONE);
        }
        // The colour row starts from the old-style row's current selection. Below O it is always
        // enabled.
        updateColorNotificationState(oldNotification.isSelected());
    }

    private void updateNotificationState() {
        // The previous enabled state is captured before it is overwritten, so a
        // disabled-to-enabled transition can be detected.
        boolean oldEnabled = ViewUtil.isEnabled(notification);
        boolean newEnabled = notificationManager.check(activity, 32).getStatus() == 0;
        ViewUtil.setEnabled(notification, newEnabled);
        ViewUtil.setEnabled(notificationDivider, newEnabled);
        // The notification refresh is sent only on the false-to-true transition and only while the
        // service runs. For example, returning from system settings after granting sends it once,
        // and later resumes send nothing.
        if (!oldEnabled && newEnabled && MusicPlayService.isRunning()) {
            MusicPlayService.sendAction(activity, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    private void updateColorNotificationState(boolean oldSelected) {
        // Below O the colour row is always enabled. From O on, it follows the old-style selection.
        if (!SdkVersion.isAtLeastO() || oldSelected) {
            ViewUtil.setEnabled(colorNotification, true);
        } else {
            ViewUtil.setEnabled(colorNotification, false);
        }
    }

    private void showNotificationPermissionDialog(final PermissionState state) {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = activity.getString(R.string.notification_permission_tip, state.getPermissionName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notificationManager.requestPermission(activity, state);
                // The same lock-permission flag as the lock-screen page is cleared here.
                MusicPreferences.getInstance().setLockPermission(false);
                DialogHelper.dismiss();
            }
        };
        DialogUtil.show(activity, builder);

    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        if (itemView.getId() == R.id.preference_use_color_notification) {
            MusicPlayService.sendAction(activity, "ACTION_NOTIFICATION_STYLE");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotificationState();
    }

    @Override
    public void onClick(View v) {
        if (v == notification) {
            showNotificationPermissionDialog(PermissionState.of(32));
        } else if (v == oldNotification) {
            boolean newState = !oldNotification.isSelected();
            // From Android T on, switching the old style on while the main row is disabled asks
            // for the permission instead of toggling. Switching it off is always allowed.
            if (SdkVersion.isAtLeastT() && !ViewUtil.isEnabled(notification) && newState) {
                showNotificationPermissionDialog(PermissionState.of(32));
            } else {
                // The selection is updated before the colour row and the service action, so both
                // see the new state.
                oldNotification.setSelected(newState);
                updateColorNotificationState(newState);
                MusicPlayService.sendAction(activity, "ACTION_NOTIFICATION_STYLE");
            }
        }
    }
}
