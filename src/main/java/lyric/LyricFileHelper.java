/*
 * Each method turns a LyricFile into a File by its path and hands it to FileOperation, whose
 * callback reports the result.
 */
package lyric;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.Collections;

import operation.FileOperation;

/**
 * Deletes and renames lyric files.
 */
public final class LyricFileHelper {

    private LyricFileHelper() {
    }

    /**
     * Wrapped in a one-element list because the delete operation takes a list.
     */
    public static void deleteLyric(LyricFile lyricFile, FileOperation.ResultCallback callback) {
        FileOperation.delete(Collections.singletonList(new File(lyricFile.getPath())), callback);
    }

    public static void renameLyric(LyricFile lyricFile, String newPath, FileOperation.ResultCallback callback) {
        FileOperation.rename(new File(lyricFile.getPath()), new File(newPath), callback);
    }
}
