/*
 * Inflates the progress layout, puts the text in it and shows it through DialogUtil as a dialog
 * that is not cancelable. The caller keeps the returned helper to close it.
 */
package progress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dialog.DialogHelper;
import dialog.DialogUtil;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** A waiting dialog with a spinner and a text; DialogHelper.dismiss() takes it away. */
public final class ProgressDialogs {
    private ProgressDialogs() {
    }

    public static DialogHelper show(Activity activity, String text) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
        ((TextView) view.findViewById(R.id.progress_text)).setText(text);
        DialogUtil.AlertBuilder builder = DialogUtil.AlertBuilder.create(activity);
        builder.customView = view;
        // With cancelable off, the dialog stays up until dismiss() is called on the returned
        // helper.
        builder.cancelable = false;
        return DialogUtil.show(activity, builder);
    }
}
