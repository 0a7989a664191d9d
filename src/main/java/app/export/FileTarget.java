/*
 * Sends export output straight to a file at the music's path. open creates the file and returns a
 * stream on it. commit closes that stream and then either deletes the file on failure or records
 * the file's length as the music size and calls MusicUtil.getSaveUri.
 */
package app.export;

import app.audio.controller.MusicUtil;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import util.AppContext;
import util.IoUtils;
import util.PathUtil;

public class FileTarget implements OutputTarget {
    private Music music;

    public FileTarget(Music music) {
        this.music = music;
    }

    @Override
    public void commit(OutputStream stream, boolean success) {
        IoUtils.closeQuietly(stream);
        if (!success) {
            // On failure the partial file is removed, so no half-written export remains at the
            // path.
            PathUtil.delete(new File(music.getPath()));
        } else {

            // The size is read from disk after the stream is closed above.
            music.setSize(new File(music.getPath()).length());
            MusicUtil.getSaveUri(AppContext.getInstance().getContext(), music);
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        PathUtil.createFile(music.getPath(), true);
        return new FileOutputStream(music.getPath());
    }


}
