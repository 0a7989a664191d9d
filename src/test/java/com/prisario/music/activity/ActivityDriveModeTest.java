/*
 * Checks drive mode end to end. A song is started from the main list, and the side menu opens a
 * reminder screen whose confirm button leads to drive mode. The drive screen's title, next,
 * play/pause and favorite buttons are then checked against the player and the screen.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDriveModeTest {

    @Test
    public void driveModeOpensFromTheSideMenuAndItsButtonsControlPlayback() throws Exception {
        MainActivity main = AppStart.boot();
        // Clicking the Quiet River row starts that song, so drive mode opens showing its title.
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        main.findViewById(R.id.slidingmenu_drive).performClick();
        ActivityDriveRemind remind = Screens.follow(main);
        remind.findViewById(R.id.drive_warning_confirm).performClick();
        ActivityDriveMode drive = Screens.follow(remind);
        assertEquals("Quiet River", Screens.texts(drive.getWindow().getDecorView(), R.id.drive_mode_title).get(0));

        drive.findViewById(R.id.drive_mode_next).performClick();
        Screens.idle();
        // Next moves playback to City Lights, and the title shown follows it.
        assertEquals("City Lights", Screens.texts(drive.getWindow().getDecorView(), R.id.drive_mode_title).get(0));
        drive.findViewById(R.id.drive_mode_play_pause).performClick();
        Screens.idle();
        // The song was playing, so the play/pause button stops it.
        assertFalse(AudioController.getInstance().isPlaying());
        drive.findViewById(R.id.drive_mode_favorite).performClick();
        Screens.idle();
        assertTrue(drive.findViewById(R.id.drive_mode_favorite).isSelected());
        // Stopping and idling at the end keep the shared controller from playing on into other
        // tests.
        AudioController.getInstance().stop();
        Screens.idle();
    }
}
