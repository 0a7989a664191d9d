/*
 * Builds a three-entry bottom menu for one song and turns the tapped entry into the start of a
 * lyric screen for that song. newInstance puts the song into the fragment arguments under the key
 * "music", and onReadArguments reads it back from that same key, so the two keys must stay equal.
 * Clicks are told apart by their title string resource, so each entry's title must stay distinct.
 */
package app.dialog2;

import android.os.Bundle;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog3.BottomMenu;
import app.dialog3.BottomMenuDialog;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Where to get the playing song's lyric: searched on the net, chosen from the lyric files, or typed in.
 */
public class LyricSearchDialog extends BottomMenuDialog {

    private Music music;

    /**
     * The song travels in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static LyricSearchDialog newInstance(Music music) {
        LyricSearchDialog dialog = new LyricSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List createMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.get_lrc_from_net, R.drawable.vector_menu_item_lyric_search));
        menuItems.add(MenuItem2.create(R.string.lyrics_selection, R.drawable.vector_menu_item_lyric_local));
        menuItems.add(MenuItem2.create(R.string.lyric_edit, R.drawable.vector_menu_item_edit_tags));
        return menuItems;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.MenuItem2 menuItem) {
        // The dialog closes first, whichever entry was tapped; a title matching none of the three
        // only closes it.
        dismiss();
        if (menuItem.getTitleRes() == R.string.get_lrc_from_net) {
            // The song's title is passed as the starting search text.
            ActivityLrcNetSearch.start(activity, music, music.getTitle());
        } else if (menuItem.getTitleRes() == R.string.lyrics_selection) {
            ActivityLyricList.launch(activity, music);
        } else if (menuItem.getTitleRes() == R.string.lyric_edit) {
            ActivityLyricEdit.start(activity, music);
        }
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        music = bundle.getParcelable("music");
    }
}
