/*
 * Wraps one Music as a song row of a searchable list, its title as the title and its artist as the
 * description, so a query matches either.
 */
package l7;

import com.prisario.music.entity.Music;

import item.MusicListItem;

public class MusicItem extends MusicListItem {
    private final Music music;

    public MusicItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    public String getTitle() {
        return music.getTitle();
    }

    @Override
    public String getDescription() {
        return music.getArtist();
    }

    /**
     * Equality and hashCode follow the wrapped music, so two wrappers of one music count as one
     * item in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MusicItem && ((MusicItem) o).music.equals(music);
    }

    @Override
    public int hashCode() {
        return music.hashCode();
    }
}
