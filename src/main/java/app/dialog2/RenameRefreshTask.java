/*
 * Runs after a successful lyric rename once LyricLoader's path change calls it back. It shows a
 * success toast, updates the in-memory LyricFile to the new name and path, and notifies registered
 * lyric list screens of the path change and lyric browser screens to reload their folder. It
 * reaches the activity, the file and the target through the chain RenameResultListener,
 * RenameClickListener and LyricOperationDialog.
 */
package app.dialog2;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

import java.util.List;

import app.dialog3.DeskLrcListener;

import util.ToastUtil;

class RenameRefreshTask implements Runnable {

    final RenameResultListener resultListener;

    RenameRefreshTask(RenameResultListener renameResultListener) {
        resultListener = renameResultListener;
    }

    @Override
    public void run() {
        ToastUtil.show(
            resultListener.renameClickListener.dialog.activity,
            R.string.rename_success);
        // The new name includes the ".lrc" extension, as File.getName returns it.
        resultListener.renameClickListener.lyricFile.setName(resultListener.file.getName());
        resultListener.renameClickListener.lyricFile.setPath(resultListener.file.getPath());
        List<DeskLrcListener> listeners = AudioController.getInstance().getListeners();
        for (DeskLrcListener listener : listeners) {
            if (listener != null) {
                if (listener instanceof ActivityLyricList) {
                    ((ActivityLyricList) listener).updateLyricPath(
                        resultListener.renameClickListener.dialog.lyricFile.getPath(),
                        resultListener.renameClickListener.lyricFile.getPath());
                } else if (listener instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) listener).refreshFolder();
                }
            }
        }
    }
}
