/*
 * Holds one search section's full item list, the subset that matches the current query, and
 * whether the section is folded. Loading songs or sets replaces every item and clears the filter,
 * so the matching list equals the full list until filter is called again.
 */
package app.adapter;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import item.MusicListItem;
import l7.MusicItem;
import l7.MusicSetItem;

/**
 * A titled, foldable section of the search list: all its items and those that match the query.
 */
public class MusicGroup {
    private final int titleRes;
    private final List<MusicListItem> songs = new ArrayList<>();
    /**
     * Matching subset rebuilt by filter, kept in the same order as the full list.
     */
    private final List<MusicListItem> items = new ArrayList<>();
    private boolean expanded = true;

    public MusicGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setSongs(List<Music> musics) {
        songs.clear();
        for (Music music : musics) {
            songs.add(new MusicItem(music));
        }
        filter(null);
    }

    /**
     * Fills the same full list as setSongs, with set items in place of song items.
     */
    public void setItems(List<MusicSet> sets) {
        songs.clear();
        for (MusicSet set : sets) {
            songs.add(new MusicSetItem(set));
        }
        filter(null);
    }

    /** Every item of the group. */
    public List<MusicListItem> getSongs() {
        return songs;
    }

    /** The items that match the last query. */
    public List<MusicListItem> getItems() {
        return items;
    }

    public void filter(String query) {
        items.clear();
        for (MusicListItem item : songs) {
            // A null or empty query keeps every item.
            if (query == null || query.isEmpty() || item.matches(query)) {
                items.add(item);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
