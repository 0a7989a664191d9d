/*
 * Queued activity action that offers the skin picker once, and only on a first install. It
 * completes the queue step when the picker is dismissed, or immediately otherwise.
 */
package app.prompt;

import app.color.ActivityActionQueue;
import app.color.AppActions;
import app.color.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog2.SkinPickerDialog;

public class SkinDialogStep implements ActivityActionQueue.ActivityAction {
    @Override
    public void execute(BaseActivity activity, ActivityActionQueue.Completion completion) {
        if (MusicPreferences.getInstance().isThemeSelectDialogEnable()) {
            // The enable flag is cleared before the first-install check, so later launches skip
            // the picker even when this launch did not show it.
            MusicPreferences.getInstance().setThemeSelectDialogEnable(false);
            if (AppActions.isFirstInstall(activity.getApplicationContext())) {
                SkinPickerDialog skinPicker = new SkinPickerDialog();
                skinPicker.setOnDismissListener(dialog -> completion.complete());
                skinPicker.show(activity.getSupportFragmentManager(), "DialogSkin");
                return;
            }
        }
        completion.complete();
    }
}
