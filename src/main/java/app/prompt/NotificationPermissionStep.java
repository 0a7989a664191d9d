/*
 * Queued activity action that may show a notification permission dialog once. It hands control
 * back to the queue only when that dialog is dismissed, or at once when no dialog is shown.
 */
package app.prompt;

import app.color.ActivityActionQueue;
import app.color.MusicPreferences;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.base.BaseActivity;

import dialog.NotificationPermissionDialog;
import util.SdkVersion;
import util.AppConfig;
import permission.PermissionManager;

public class NotificationPermissionStep implements ActivityActionQueue.ActivityAction {
    @Override // app.color.ActivityActionQueue.ActivityAction
    public void execute(BaseActivity activity, ActivityActionQueue.Completion completion) {
        // The flag defaults to true and is cleared before the permission check, so this prompt is
        // considered once even when the check then skips the dialog.
        if (MusicPreferences.getInstance().getBoolean("show_notification_permission", true)) {
            MusicPreferences.getInstance().putBoolean("show_notification_permission", false);
            if ((AppConfig.DEBUG || SdkVersion.isAtLeastT() || SdkVersion.isAtLeast(34))
                    && PermissionManager.getInstance().check(activity, 32).getStatus() != 0) {
                BaseDialog dialog = NotificationPermissionDialog.newInstance();
                dialog.setOnDismissListener(dialogInterface -> completion.complete());
                dialog.show(activity.getSupportFragmentManager(), (String) null);
                return;
            }
        }
        completion.complete();
    }
}
