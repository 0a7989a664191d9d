/*
 * Runs one booted main screen through the whole life of a playlist. The add-to-list picker creates
 * "Road Trip" and puts City Lights in it. A song's bottom dialog marks Quiet River as favourite.
 * The Playlists tab then opens the favourites and Road Trip in ActivityPlaylistMusic. Each step
 * checks the lists on screen, and the favourite and the final deletion are also checked in the
 * database.
 */
package com.prisario.music.activity;

import static app.LibraryToolSteps.dialog;
import static app.LibraryToolSteps.rowMenu;
import static app.LibraryToolSteps.tap;
import static app.LibraryToolSteps.texts;
import static app.Screens.follow;
import static app.Screens.idle;
import static app.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import data.MusicDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Playlists made from a song's popup, listed on the Playlists tab, emptied, renamed and deleted; a favourite song. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityPlaylistSelectTest {

    @Test
    public void aPlaylistIsMadeFromAPopupFilledListedEmptiedRenamedAndDeletedAndAFavouriteIsListed() throws Exception {
        MainActivity main = AppStart.boot();
        // The main track list is the parent of a title row; rowMenu opens City Lights' popup there
        // and picks the add-to-list entry.
        View tracks = (View) row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").getParent();
        rowMenu(tracks, "City Lights", main.getString(R.string.add_to_list));
        ActivityPlaylistSelect select = follow(main);

        ((Toolbar) select.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add_to_list, 0);
        idle();
        // OK with an empty name is refused with the input-error toast, and the same dialog is
        // still found for the second try.
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertEquals(select.getString(R.string.equalizer_edit_input_error), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.new_playlist_edittext)).setText("Road Trip");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        // The new playlist appears in the picker's list.
        assertTrue(texts(select.findViewById(R.id.recyclerview)).contains("Road Trip"));
        // The add_to_list button closes the picker; the Road Trip check further on shows that City
        // Lights was added.
        select.findViewById(R.id.add_to_list).performClick();
        idle();
        assertTrue(select.isFinishing());

        row(tracks, R.id.music_item_title, "Quiet River").findViewById(R.id.music_item_menu).performClick();
        idle();
        // The favourite button in Quiet River's bottom dialog stores the song, which the database
        // list read back right after confirms.
        dialog().findViewById(R.id.bottom_music_favorite).performClick();
        idle();
        assertEquals("Quiet River", MusicDatabase.getInstance().getMusicList(1).get(0).getTitle());

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The first tab holds the playlists, and their view is found as the parent of the Road
        // Trip row.
        tabs.getTabAt(0).select();
        idle();
        View playlists = (View) row(main.getWindow().getDecorView(), R.id.music_item_title, "Road Trip").getParent();
        // The favourites entry is opened by its set_favorites label.
        tap(playlists, main.getString(R.string.set_favorites));
        ActivityPlaylistMusic favourites = follow(main);
        assertTrue(texts(favourites.findViewById(R.id.recyclerview)).contains("Quiet River"));

        tap(playlists, "Road Trip");
        ActivityPlaylistMusic roadTrip = follow(main);
        View songs = roadTrip.findViewById(R.id.recyclerview);
        assertTrue(texts(songs).contains("City Lights"));
        // Removing a song asks for confirmation before the row disappears.
        rowMenu(songs, "City Lights", main.getString(R.string.remove_from_playlist));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertFalse(texts(songs).contains("City Lights"));

        // Renaming reuses the same name dialog, and the list shows the new name after OK.
        rowMenu(playlists, "Road Trip", main.getString(R.string.rename_playlist));
        ((EditText) dialog().findViewById(R.id.new_playlist_edittext)).setText("Drive");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertTrue(texts(playlists).contains("Drive"));

        // Deleting also needs confirmation.
        rowMenu(playlists, "Drive", main.getString(R.string.delete_playlist));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertFalse(texts(playlists).contains("Drive"));
        // The database reports no playlist sets after the deletion.
        assertTrue(MusicDatabase.getInstance().getMusicSets(false).isEmpty());
    }
}
