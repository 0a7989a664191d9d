/*
 * Receives the rename result. Only on a positive result does it move the lyric path from the old
 * path to the new file path in LyricLoader, passing RenameRefreshTask as the callback that updates
 * the screens.
 */
package app.dialog2;

import operation.FileOperation;

import java.io.File;
import java.util.List;

import lyric.LyricLoader;

class RenameResultListener extends FileOperation.ResultCallback {

    final RenameClickListener renameClickListener;
    final File file;

    RenameResultListener(
        RenameClickListener renameClickListener,
        File file
    ) {
        this.renameClickListener = renameClickListener;
        this.file = file;
    }

    @Override
    public void onResult(List list, int result) {
        if (result > 0) {
            LyricLoader.changeLyricPath(
                renameClickListener.lyricFile.getPath(),
                file.getPath(),
                new RenameRefreshTask(this));
        }
    }
}
