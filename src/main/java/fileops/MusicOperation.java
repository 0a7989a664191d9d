package fileops;

import com.prisario.music.entity.Music;

import java.io.File;

/** Deletes the file of a song. */
public class MusicOperation {
    private final Music music;

    public MusicOperation(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    /** True when the file is gone afterwards. */
    public boolean execute() {
        File file = new File(music.getPath());
        return file.delete() || !file.exists();
    }
}
