/*
 * Runs the ad consent flow for the activity and completes the queue step as soon as that call
 * returns.
 */
package app.prompt;

import app.color.ActivityActionQueue;
import app.color.AdHelper;

import com.prisario.music.activity.base.BaseActivity;

public class StoragePermissionStep implements ActivityActionQueue.ActivityAction {
    @Override
    public void execute(BaseActivity activity, ActivityActionQueue.Completion completion) {
        AdHelper.showAdConsent(activity);
        completion.complete();
    }
}
