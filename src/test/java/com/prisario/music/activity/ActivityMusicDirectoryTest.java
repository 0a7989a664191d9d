/*
 * Walks from the side menu's folder entry through "Device storage" into the directory browser. It
 * goes down through Internal storage to Music, where the three wav files are listed by file name
 * with their sizes. Tapping a file plays it, and its row menu opens BottomMusicDialog.
 */
package com.prisario.music.activity;

import static app.Screens.dialog;
import static app.Screens.follow;
import static app.Screens.idle;
import static app.Screens.row;
import static app.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import app.AppStart;
import app.audio.controller.AudioController;
import app.dialog2.BottomMusicDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityMusicDirectoryTest {

    @Test
    public void browsingDownToTheMusicFolderPlaysASongAndOpensItsMenu() throws Exception {
        MainActivity main = AppStart.boot();
        // The side menu is shown before its folder entry is clicked.
        main.showSlidingMenu();
        main.findViewById(R.id.slidingmenu_floder).performClick();
        ActivityMusicFolder folders = follow(main);
        row(folders.getWindow().getDecorView(), R.id.music_item_title, "Device storage").performClick();
        ActivityMusicDirectory directory = follow(folders);
        View root = directory.getWindow().getDecorView();

        // Each level change posts work, so idle follows every tap before the next row is looked
        // up.
        row(root, R.id.music_item_title, "Internal storage").performClick();
        idle();
        row(root, R.id.music_item_title, "Music").performClick();
        idle();
        // Rows show file names rather than song titles, in this alphabetical order.
        assertEquals(List.of("city_lights.wav", "morning_walk.wav", "quiet_river.wav"), texts(root, R.id.music_item_title));
        // For a file row the artist field holds the file size, formatted with two decimals and a
        // KB unit.
        assertEquals("65.58 KB", texts(root, R.id.music_item_artist).get(0));

        row(root, R.id.music_item_title, "morning_walk.wav").performClick();
        idle();
        // Playback reports the tagged title "Morning Walk", not the file name that was tapped.
        assertEquals("Morning Walk", AudioController.getInstance().getCurrentMusic().getTitle());
        row(root, R.id.music_item_title, "quiet_river.wav").findViewById(R.id.music_item_menu).performClick();
        idle();
        // The row's menu button opens the bottom music dialog within the directory screen.
        assertNotNull(dialog(directory, BottomMusicDialog.class));
        AudioController.getInstance().stop();
    }
}
