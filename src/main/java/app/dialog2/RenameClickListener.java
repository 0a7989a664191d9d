/*
 * Handles OK in the lyric rename alert. An empty name shows an error and leaves the alert open.
 * Otherwise the alert closes and the file is renamed to the typed name plus ".lrc" in the same
 * folder, unless such a file already exists, in which case a toast is shown instead. The rename
 * result goes to a RenameResultListener, which keeps this listener and the target file for the
 * follow-up steps.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.LyricFile;

import java.io.File;

import lyric.LyricFileHelper;

import util.EditTextUtil;
import util.ToastUtil;

class RenameClickListener implements DialogInterface.OnClickListener {

    final LyricOperationDialog dialog;
    final EditText editText;
    final LyricFile lyricFile;

    RenameClickListener(
        LyricOperationDialog dialog,
        EditText editText,
        LyricFile lyricFile
    ) {
        this.dialog = dialog;
        this.editText = editText;
        this.lyricFile = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = EditTextUtil.getText(editText, false);
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this.dialog.activity, R.string.equalizer_edit_input_error);
        } else {
            dialog.dismiss();
            // For example, typing song gives song.lrc beside the original file, whatever the
            // original extension was.
            File file = new File(lyricFile.getParent(), name
                + "."
                + "lrc");
            if (file.exists()) {
                ToastUtil.show(this.dialog.activity, R.string.name_exist);
            } else {
                LyricFileHelper.renameLyric(
                    lyricFile,
                    file.getAbsolutePath(),
                    new RenameResultListener(this,
                        file));
            }
        }
    }
}
