/*
 * Turns on the lock-screen preference before boot and plays Quiet River. It runs the play service
 * by hand and then sends a screen-on broadcast, after which LockActivity must be the activity
 * started. On the lock screen the title and a date are shown. Play/pause pauses playback, and next
 * resumes playback on City Lights.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.color.MusicPreferences;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockActivityTest {

    @Test
    public void screenOnWhilePlayingShowsTheLockScreenWhoseButtonsControlPlayback() throws Exception {
        // The preference is set before boot so that the app starts with the lock screen on.
        MusicPreferences.getInstance().setLockScreen(true);
        MainActivity main = AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        // The service is not run from the recorded start, so it is built from that intent, created
        // and given a start command before the screen-on broadcast.
        Robolectric.buildService(MusicPlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Screens.idle();
        // The next activity recorded after the broadcast must be the lock screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        Screens.idle();
        assertEquals("Quiet River", Screens.texts(lock.getWindow().getDecorView(), R.id.lock_play_title).get(0));
        // The date field is only checked for being non-empty, which keeps the assertion
        // independent of the clock.
        assertFalse(Screens.texts(lock.getWindow().getDecorView(), R.id.lock_date).get(0).isEmpty());
        lock.findViewById(R.id.control_play_pause).performClick();
        Screens.idle();
        // Play/pause on the lock screen pauses the controller.
        assertFalse(AudioController.getInstance().isPlaying());
        lock.findViewById(R.id.control_next).performClick();
        Screens.idle();
        // Next resumes playback even though it was paused, and the title moves on to City Lights.
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals("City Lights", Screens.texts(lock.getWindow().getDecorView(), R.id.lock_play_title).get(0));
        AudioController.getInstance().stop();
        Screens.idle();
    }
}
