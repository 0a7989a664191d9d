/*
 * Robolectric test of the hidden-folders screens, run from the booted main screen. The side-menu
 * entry opens the hidden-folders list, its empty-state button opens the add screen, and confirming
 * the "Music" folder hides that folder. The test then checks that the main track list loses Quiet
 * River, and that it gets the song back once the folder's row button takes it off the hidden list.
 */
package com.prisario.music.activity;

import static app.LibraryToolSteps.tap;
import static app.LibraryToolSteps.texts;
import static app.Screens.follow;
import static app.Screens.idle;
import static app.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityHiddenFoldersTest {

    @Test
    public void hidingAFolderTakesItsSongsOffTheListsAndShowingItAgainBringsThemBack() throws Exception {
        MainActivity main = AppStart.boot();
        // The track list is reached as the parent of the "Quiet River" title row, so the later
        // text checks read the same list the main screen keeps on display.
        View tracks = (View) row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").getParent();

        main.findViewById(R.id.slidingmenu_hidden_folders).performClick();
        ActivityHiddenFolders hidden = follow(main);
        View list = hidden.findViewById(R.id.recyclerview);
        // With nothing hidden yet, the list is GONE and the empty state shows the button that is
        // clicked next.
        assertEquals(View.GONE, list.getVisibility());
        hidden.findViewById(R.id.empty_button).performClick();
        ActivityHiddenFoldersAdd add = follow(hidden);
        tap(add.findViewById(R.id.recyclerview), "Music");
        add.findViewById(R.id.button_confirm).performClick();
        // idle lets the posted work from the confirm click run before anything is asserted.
        idle();

        // After confirming, the add screen finishes and the hidden list becomes visible with the
        // Music row.
        assertTrue(add.isFinishing());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(texts(list).contains("Music"));
        // Quiet River's file lies in the Music folder, so hiding that folder drops the song from
        // the main list.
        assertFalse(texts(tracks).contains("Quiet River"));

        // The menu button on the hidden "Music" row removes it, which leaves the hidden list empty
        // and GONE again.
        row(list, R.id.music_item_title, "Music").findViewById(R.id.music_item_menu).performClick();
        idle();
        assertEquals(View.GONE, list.getVisibility());
        // All three songs are back, so removing the folder from the hidden list restored its song.
        assertTrue(texts(tracks).containsAll(List.of("City Lights", "Morning Walk", "Quiet River")));
    }
}
