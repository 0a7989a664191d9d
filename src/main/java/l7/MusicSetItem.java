/*
 * Wraps one MusicSet as a non-song row of a searchable list, with the set's name as the title;
 * equality and hashing follow the wrapped set.
 */
package l7;

import com.prisario.music.entity.MusicSet;

import item.MusicListItem;

public class MusicSetItem extends MusicListItem {
    private final MusicSet musicSet;

    public MusicSetItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    public boolean isMusic() {
        return false;
    }

    @Override
    public String getTitle() {
        return musicSet.getName();
    }

    @Override
    public String getDescription() {
        // A set with id -6 is described by its path, any other set by its artist, so a search
        // query matches that field.
        return musicSet.getId() == -6 ? musicSet.getPath() : musicSet.getArtist();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicSetItem && ((MusicSetItem) o).musicSet.equals(musicSet);
    }

    @Override
    public int hashCode() {
        return musicSet.hashCode();
    }
}
