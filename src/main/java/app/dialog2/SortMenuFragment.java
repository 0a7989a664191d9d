/*
 * Shows a bottom sort menu for one music set and applies the chosen order. createMenuItems reads
 * the stored sort style and reverse flag for the set's id and checks the matching item. The
 * preferences are kept in separate slots depending on whether the host activity is
 * ActivityMusicSelect. onMenuItemClick maps the tapped item's title resource to a sort key and
 * passes it to sortMusicList. sortMusicList saves the key and flag, then notifies AudioController,
 * for some sets after background database work. The set reaches the fragment as the "set" argument
 * written by newInstance and read back in onReadArguments.
 */
package app.dialog2;

import android.os.Bundle;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;
import app.audio.controller.AudioController;
import app.dialog3.BottomMenu;
import util.AppContext;
import util.ToastUtil;
import data.BackgroundTask;
import data.MusicDatabase;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

public class SortMenuFragment extends BottomSortDialog {
    /**
     * Its id chooses the preference slot and which menu items appear; the ids -4, -5 and -6 each
     * change the item list.
     */
    private MusicSet musicSet;

    /**
     * The set is stored under the key "set", which onReadArguments reads; the two keys must stay
     * equal.
     */
    public static SortMenuFragment newInstance(MusicSet musicSet) {
        SortMenuFragment sortMenuDialog = new SortMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        sortMenuDialog.setArguments(bundle);
        return sortMenuDialog;
    }


    /**
     * A null sortKey keeps the stored style and only writes the reverse flag; the reverse menu
     * item relies on this.
     */
    private void sortMusicList(final String sortKey, final boolean sortReverse, final MusicSet s) {
        // The same test is used in createMenuItems, so values written here land in the slot the
        // menu later reads.
        boolean inMusicSelect = activity instanceof ActivityMusicSelect;
        if (sortKey != null)
            MusicPreferences.getInstance().setSortStyleFor(s.getId(), sortKey, inMusicSelect);
        MusicPreferences.getInstance().setSortReverse(s.getId(), sortReverse, inMusicSelect);
        // The random choice ("sort") only checks in the background that the set has music: an
        // empty set shows a toast and sends no notification.
        if ("sort".equals(sortKey)) {
            BackgroundTask.execute(() -> {
                if (!MusicDatabase.getInstance().hasMusics(s.getId())) {
                    ToastUtil.show(AppContext.getInstance().getContext(), R.string.list_is_empty);
                    return;
                }
                AudioController.getInstance().notifyPlaylistChanged();
            });
            return;
        }
        // Sets with a positive id have their list read with getMusicList and written back with
        // saveSetMusics in the background before the notification; ids of zero or below notify at
        // once on the calling thread.
        if (s.getId() > 0)
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList musics = MusicDatabase.getInstance().getMusicList(s);
                    MusicDatabase.getInstance().saveSetMusics(musics, s.getId());
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            });
        else
            AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected List createMenuItems() {
        // Must match the test in sortMusicList, or the checked item would come from a different
        // preference slot than the one written.
        boolean inMusicSelect = activity instanceof ActivityMusicSelect;
        String sortStyle = MusicPreferences.getInstance().getSortStyleFor(musicSet.getId(), inMusicSelect);
        boolean sortReverse = MusicPreferences.getInstance().isSortReverseFor(musicSet.getId(), inMusicSelect);
        ArrayList items = new ArrayList<>();
        // Set -5 gains the "track" default item and loses album, -4 loses artist, and -6 loses
        // folder. For example, set -5 gets 11 items: default, title, title reversed, year, artist,
        // folder, add time, size, duration, random and reverse.
        if (musicSet.getId() == -5)
            items.add(SortItem.createWithFlag(R.string.sort_default, "track".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_album_default));
        // Only the two title items look at sortReverse, so "title" with the flag set checks the
        // reversed item instead of this one.
        items.add(SortItem.createWithFlag(R.string.sort_title, "title".equals(sortStyle) && !sortReverse).setIconRes(R.drawable.vector_menu_sort_a_z));
        items.add(SortItem.createWithFlag(R.string.sort_title_reverse, "title".equals(sortStyle) && sortReverse).setIconRes(R.drawable.vector_menu_sort_z_a));
        items.add(SortItem.createWithFlag(R.string.sort_year, "year".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_year));
        if (musicSet.getId() != -4)
            items.add(SortItem.createWithFlag(R.string.sort_artist, "artist".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_artist));
        if (musicSet.getId() != -5)
            items.add(SortItem.createWithFlag(R.string.sort_album, "album".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_album));
        if (musicSet.getId() != -6)
            items.add(SortItem.createWithFlag(R.string.sort_folder, "folder_name".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_folder));
        items.add(SortItem.createWithFlag(R.string.sort_add_time, "date".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_date));
        items.add(SortItem.createWithFlag(R.string.sort_size, "size".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_size));
        items.add(SortItem.createWithFlag(R.string.sort_duration, "duration".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_duration));
        items.add(SortItem.createWithFlag(R.string.sort_random, "sort".equals(sortStyle)).setIconRes(R.drawable.vector_menu_sort_radom));
        // Created without a flag, so this toggle never shows as checked.
        items.add(SortItem.create(R.string.sort_reverse).setIconRes(R.drawable.vector_menu_sort_reverse));
        return items;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.MenuItem2 item) {
        // The dialog is dismissed before the sort runs, allowing state loss.
        dismissAllowingStateLoss();
        // Items are told apart by their title resource, so these ids must match those used in
        // createMenuItems.
        int id = item.getTitleRes();
        if (id == R.string.sort_default) {
            // Repeats the set check from createMenuItems; for any other set this choice does
            // nothing.
            if (musicSet.getId() == -5) {
                sortMusicList("track", false, musicSet);
            }
        } else if (id == R.string.sort_title) {
            sortMusicList("title", false, musicSet);
        } else if (id == R.string.sort_title_reverse) {
            sortMusicList("title", true, musicSet);
        } else if (id == R.string.sort_year) {
            sortMusicList("year", false, musicSet);
        } else if (id == R.string.sort_artist) {
            sortMusicList("artist", false, musicSet);
        } else if (id == R.string.sort_album) {
            sortMusicList("album", false, musicSet);
        } else if (id == R.string.sort_folder) {
            sortMusicList("folder_name", false, musicSet);
        } else if (id == R.string.sort_add_time) {
            sortMusicList("date", false, musicSet);
        } else if (id == R.string.sort_size) {
            sortMusicList("size", false, musicSet);
        } else if (id == R.string.sort_duration) {
            sortMusicList("duration", false, musicSet);
        } else if (id == R.string.sort_random) {
            sortMusicList("sort", false, musicSet);
        } else if (id == R.string.sort_reverse) {
            // Flips the stored flag without touching the style: a stored false becomes true, and
            // the next tap turns it back to false.
            sortMusicList(null, !MusicPreferences.getInstance().isSortReverseFor(musicSet.getId(), activity instanceof ActivityMusicSelect), musicSet);
        }
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        // Fills the musicSet field that createMenuItems and onMenuItemClick dereference.
        musicSet = bundle.getParcelable("set");
    }
}
