/*
 * Bottom sheet of sort options for one kind of list, chosen by musicSetId: -5 albums, -4 artists,
 * -6 songs, -8 genres, and any other id playlists. createMenuItems builds the items and flags the
 * active one from MusicPreferences. onMenuItemClick maps the tapped item's title resource back to
 * a sort key and a reverse flag, saves them, and tells the controller that the playlists changed.
 * Each kind has a matching add, apply and save method that share the same key strings, so a new
 * option has to be added to all three to show as checked. "Reverse all" only flips the direction
 * and keeps the stored key.
 */
package app.dialog2;

import android.os.Bundle;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMusicSelect;

import java.util.ArrayList;
import java.util.List;

import app.dialog3.BottomMenu;

public class SortOptionDialog extends BottomSortDialog {
    /**
     * Set from the arguments in onReadArguments; it falls back to -5 (albums) when absent.
     */
    private int musicSetId;

    public static SortOptionDialog newInstance(int musicSetId) {
        SortOptionDialog dialog = new SortOptionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("musicSetId", musicSetId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The title items are flagged by key and direction together, while the others use the key
     * alone. For example, a reversed "year" sort still shows "year" checked. "Reverse all" is
     * never flagged.
     */
    private void addAlbumSortItems(List list) {
        String sortStyle = MusicPreferences.getInstance().getAlbumSortStyle();
        boolean isReverse = MusicPreferences.getInstance().isAlbumSortReverse();
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title, "album".equals(sortStyle) && !isReverse).setIconRes(R.drawable.vector_menu_sort_a_z));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title_reverse, "album".equals(sortStyle) && isReverse).setIconRes(R.drawable.vector_menu_sort_z_a));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_year, "year".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_year));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_artist, "artist".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_artist));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_track_number, "music_count".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_track_number));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_add_time, "max(date)".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_date));
        list.add(BottomSortDialog.SortItem.create(R.string.sort_reverse_all).setIconRes(R.drawable.vector_menu_sort_reverse));
    }

    private void addArtistSortItems(List list) {
        String sortStyle = MusicPreferences.getInstance().getArtistSortStyle();
        boolean isReverse = MusicPreferences.getInstance().isArtistSortReverse();
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title, "artist".equals(sortStyle) && !isReverse).setIconRes(R.drawable.vector_menu_sort_a_z));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title_reverse, "artist".equals(sortStyle) && isReverse).setIconRes(R.drawable.vector_menu_sort_z_a));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_track_number, "music_count".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_track_number));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_album_number, "album_count".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_album_number));
        list.add(BottomSortDialog.SortItem.create(R.string.sort_reverse_all).setIconRes(R.drawable.vector_menu_sort_reverse));
    }

    private void addSongSortItems(List list) {
        // Song sorting keeps separate settings when hosted in ActivityMusicSelect. The same test
        // runs in applySongSort and saveSongSort, so reads and writes use the same pair of
        // settings.
        boolean isMusicSelect = this.context instanceof ActivityMusicSelect;
        String sortStyle = MusicPreferences.getInstance().getFolderSortStyleName(isMusicSelect);
        boolean isReverse = MusicPreferences.getInstance().isFolderSortReverseFor(isMusicSelect);
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title, "name".equals(sortStyle) && !isReverse).setIconRes(R.drawable.vector_menu_sort_a_z));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title_reverse, "name".equals(sortStyle) && isReverse).setIconRes(R.drawable.vector_menu_sort_z_a));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_track_number, "amount".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_track_number));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_add_time, "date".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_date));
        list.add(BottomSortDialog.SortItem.create(R.string.sort_reverse_all).setIconRes(R.drawable.vector_menu_sort_reverse));
    }

    private void addGenreSortItems(List list) {
        // Genres use raw preference keys with the defaults "genres" and false. applyGenreSort
        // reads the reverse flag with the same key and default, so toggling starts from the value
        // this menu shows.
        String sortStyle = MusicPreferences.getInstance().getString("genre_sort", "genres");
        boolean isReverse = MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false);
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title, "genres".equals(sortStyle) && !isReverse).setIconRes(R.drawable.vector_menu_sort_a_z));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title_reverse, "genres".equals(sortStyle) && isReverse).setIconRes(R.drawable.vector_menu_sort_z_a));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_track_number, "music_count".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_track_number));
        list.add(BottomSortDialog.SortItem.create(R.string.sort_reverse_all).setIconRes(R.drawable.vector_menu_sort_reverse));
    }

    private void addPlaylistSortItems(List list) {
        // Playlists default to "default" and false; savePlaylistSort and applyPlaylistSort use
        // these same keys.
        String sortStyle = MusicPreferences.getInstance().getString("playlist_sort", "default");
        boolean isReverse = MusicPreferences.getInstance().getBoolean("playlist_sort_reverse", false);
        // "Default" is flagged by its key alone, so a reverse flag left over from an earlier
        // choice does not hide the check.
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_default, "default".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_playlist_default));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title, "name".equals(sortStyle) && !isReverse).setIconRes(R.drawable.vector_menu_sort_a_z));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_title_reverse, "name".equals(sortStyle) && isReverse).setIconRes(R.drawable.vector_menu_sort_z_a));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_add_time, "date".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_date));
        list.add(BottomSortDialog.SortItem.createWithFlag(R.string.sort_track_number, "amount".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_track_number));
        list.add(BottomSortDialog.SortItem.create(R.string.sort_reverse_all).setIconRes(R.drawable.vector_menu_sort_reverse));
    }

    private void applyAlbumSort(BottomMenu.MenuItem2 menuItem) {
        // Items are matched by title resource, so two items in one menu cannot share a title.
        // Every option except the reversed title resets the direction to false; for example,
        // "year" saves ("year", false).
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.sort_title) {
            saveAlbumSort("album", false);
        } else if (itemId == R.string.sort_title_reverse) {
            saveAlbumSort("album", true);
        } else if (itemId == R.string.sort_year) {
            saveAlbumSort("year", false);
        } else if (itemId == R.string.sort_artist) {
            saveAlbumSort("artist", false);
        } else if (itemId == R.string.sort_track_number) {
            saveAlbumSort("music_count", false);
        } else if (itemId == R.string.sort_add_time) {
            saveAlbumSort("max(date)", false);
        } else if (itemId == R.string.sort_reverse_all) {
            // A null key keeps the stored style while the current reverse flag flips. For example,
            // ("artist", false) becomes ("artist", true).
            saveAlbumSort(null, !MusicPreferences.getInstance().isAlbumSortReverse());
        }
    }

    private void applyArtistSort(BottomMenu.MenuItem2 menuItem) {
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.sort_title) {
            saveArtistSort("artist", false);
        } else if (itemId == R.string.sort_title_reverse) {
            saveArtistSort("artist", true);
        } else if (itemId == R.string.sort_track_number) {
            saveArtistSort("music_count", false);
        } else if (itemId == R.string.sort_album_number) {
            saveArtistSort("album_count", false);
        } else if (itemId == R.string.sort_reverse_all) {
            saveArtistSort(null, !MusicPreferences.getInstance().isArtistSortReverse());
        }
    }

    private void applySongSort(BottomMenu.MenuItem2 menuItem) {
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.sort_title) {
            saveSongSort("name", false);
        } else if (itemId == R.string.sort_title_reverse) {
            saveSongSort("name", true);
        } else if (itemId == R.string.sort_track_number) {
            saveSongSort("amount", false);
        } else if (itemId == R.string.sort_add_time) {
            saveSongSort("date", false);
        } else if (itemId == R.string.sort_reverse_all) {
            // Reads the reverse flag for the same host as addSongSortItems.
            saveSongSort(null, !MusicPreferences.getInstance().isFolderSortReverseFor(this.context instanceof ActivityMusicSelect));
        }
    }

    private void applyGenreSort(BottomMenu.MenuItem2 menuItem) {
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.sort_title) {
            saveGenreSort("genres", false);
        } else if (itemId == R.string.sort_title_reverse) {
            saveGenreSort("genres", true);
        } else if (itemId == R.string.sort_track_number) {
            saveGenreSort("music_count", false);
        } else if (itemId == R.string.sort_reverse_all) {
            saveGenreSort(null, !MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false));
        }
    }

    private void applyPlaylistSort(BottomMenu.MenuItem2 menuItem) {
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.sort_default) {
            savePlaylistSort("default", false);
        } else if (itemId == R.string.sort_title) {
            savePlaylistSort("name", false);
        } else if (itemId == R.string.sort_title_reverse) {
            savePlaylistSort("name", true);
        } else if (itemId == R.string.sort_track_number) {
            savePlaylistSort("amount", false);
        } else if (itemId == R.string.sort_add_time) {
            savePlaylistSort("date", false);
        } else if (itemId == R.string.sort_reverse_all) {
            savePlaylistSort(null, !MusicPreferences.getInstance().getBoolean("playlist_sort_reverse", false));
        }
    }

    /**
     * A null sort keeps the stored style, while the reverse flag is always written.
     * notifyPlaylistChanged then lets the lists re-sort.
     */
    private void saveAlbumSort(String sort, boolean reverse) {
        if (sort != null) {
            MusicPreferences.getInstance().setAlbumSortStyle(sort);
        }
        MusicPreferences.getInstance().setAlbumSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    private void saveArtistSort(String sort, boolean reverse) {
        if (sort != null) {
            MusicPreferences.getInstance().setArtistSortStyle(sort);
        }
        MusicPreferences.getInstance().setArtistSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    private void saveSongSort(String sort, boolean reverse) {
        // Writes to the setting pair for the current host, matching what addSongSortItems read.
        boolean isMusicSelect = this.context instanceof ActivityMusicSelect;
        if (sort != null) {
            MusicPreferences.getInstance().setFolderSortStyle(sort, isMusicSelect);
        }
        MusicPreferences.getInstance().setFolderSortReverse(reverse, isMusicSelect);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    private void saveGenreSort(String sort, boolean reverse) {
        if (sort != null) {
            // The raw keys must match the ones read in addGenreSortItems and applyGenreSort.
            MusicPreferences.getInstance().putString("genre_sort", sort);
        }
        MusicPreferences.getInstance().putBoolean("genre_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    private void savePlaylistSort(String sort, boolean reverse) {
        if (sort != null) {
            // The raw keys must match the ones read in addPlaylistSortItems and applyPlaylistSort.
            MusicPreferences.getInstance().putString("playlist_sort", sort);
        }
        MusicPreferences.getInstance().putBoolean("playlist_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected List createMenuItems() {
        List arrayList = new ArrayList();
        // This id chain must stay in step with the one in onMenuItemClick, or a menu would be
        // applied with the wrong kind's keys.
        if (this.musicSetId == -5) {
            addAlbumSortItems(arrayList);
        } else if (this.musicSetId == -4) {
            addArtistSortItems(arrayList);
        } else if (this.musicSetId == -6) {
            addSongSortItems(arrayList);
        } else if (this.musicSetId == -8) {
            addGenreSortItems(arrayList);
        } else {
            addPlaylistSortItems(arrayList);
        }
        return arrayList;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.MenuItem2 menuItem) {
        // Closes the sheet first. The state-loss variant does not throw when the host has already
        // saved its state.
        dismissAllowingStateLoss();
        if (this.musicSetId == -5) {
            applyAlbumSort(menuItem);
        } else if (this.musicSetId == -4) {
            applyArtistSort(menuItem);
        } else if (this.musicSetId == -6) {
            applySongSort(menuItem);
        } else if (this.musicSetId == -8) {
            applyGenreSort(menuItem);
        } else {
            applyPlaylistSort(menuItem);
        }
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        // A missing id falls back to -5, so the sheet shows album sorting.
        this.musicSetId = bundle.getInt("musicSetId", -5);
    }
}
