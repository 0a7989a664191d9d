package data;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What the hidden-folders screen lists: the hidden folders first, then the songs hidden one by one.
 */
public class FolderData {

    private List<MusicSet> folders;
    private List<Music> music;

    public void setFolders(List<MusicSet> folders) {
        this.folders = folders;
    }

    public void setMusic(List<Music> music) {
        this.music = music;
    }

    /** The hidden folders. */
    public List<MusicSet> getFirst() {
        return folders;
    }

    /** The hidden songs. */
    public List<Music> getSecond() {
        return music;
    }
}
