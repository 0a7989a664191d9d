/*
 * Holds the songs and the music set that a dialog mode acts on, filled through chained setters.
 * When no songs were set, getMusics returns an empty list rather than null.
 */
package binding;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The songs and the list a CommonDialog works on. */
public class DialogBinding {
    private List<Music> musics;
    private MusicSet musicSet;

    public DialogBinding setMusic(Music music) {
        // An unmodifiable one-element list. The controllers copy it before handing it on.
        this.musics = Collections.singletonList(music);
        return this;
    }

    public DialogBinding setMusics(List musics) {
        // Copied, so later changes to the caller's list do not reach the binding. A null argument
        // throws.
        this.musics = new ArrayList<Music>(musics);
        return this;
    }

    public DialogBinding setMusicSet(MusicSet musicSet) {
        this.musicSet = musicSet;
        return this;
    }

    public List<Music> getMusics() {
        return musics == null ? Collections.<Music>emptyList() : musics;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
