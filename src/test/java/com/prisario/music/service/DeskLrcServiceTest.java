/*
 * Checks the desktop lyric window. With the setting on, it stays hidden while the app shows,
 * floats over other apps with the current lyric line once both activities are stopped, follows a
 * seek and is removed when the play screen returns. The app starts DeskLrcService by intents,
 * which Robolectric only records. followDeskLrcCommands replays them into one service controller,
 * and deskLyricWindow finds the window among the views the shadow window manager holds.
 */
package com.prisario.music.service;

import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openPlayScreen;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.dialog2.LyricSettingDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.desk.DeskLrcLinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeskLrcServiceTest {

    /**
     * Static, so one service instance receives every command in a run; it stays set after the
     * test.
     */
    private static ServiceController<DeskLrcService> service;

    /** Hands the desktop-lyric commands the app sent since the last call to the service (created by the first). */
    private static void followDeskLrcCommands(Application app) {
        Intent intent;
        // getNextStartedService removes each recorded intent as it returns it, so a later call
        // sees only newer intents; intents for other services are dropped here.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DeskLrcService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(DeskLrcService.class, intent).create();
                }
                // Each command is delivered with flags 0 and start id 1.
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private static View deskLyricWindow(Application app) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (View window : windows) {
            if (window instanceof DeskLrcLinearLayout) {
                return window;
            }
        }
        // Null means no desktop lyric window is attached.
        return null;
    }

    private static String currentLine(View window) {
        return ((TextView) window.findViewById(R.id.desk_lrc_line_current)).getText().toString();
    }

    @Test
    public void withDesktopLyricsOnTheCurrentLineFloatsOverOtherAppsWhileTheAppIsInTheBackground() throws Exception {
        // The lines start at 0, 5 and 10 seconds.
        writeLyric(Environment.DIRECTORY_MUSIC, "quiet_river.lrc", "[00:00.00]First line\n[00:05.00]Second line\n[00:10.00]Third line\n");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MusicPlayActivity> play = openPlayScreen("Quiet River");
        // Settings.canDrawOverlays reports true from here on, before the setting is turned on.
        ShadowSettings.setCanDrawOverlays(true);
        play.get().findViewById(R.id.music_play_lyric_setting).performClick();
        idle(5);
        Screens.dialog(play.get(), LyricSettingDialog.class).findViewById(R.id.lyric_desk_select).performClick();
        idle(5);
        followDeskLrcCommands(app);
        // While the play screen is in the foreground, no window has been added yet.
        assertNull(deskLyricWindow(app));

        play.pause().stop();
        AppStart.mainController.pause().stop();
        idle(5);
        followDeskLrcCommands(app);
        View window = deskLyricWindow(app);
        assertEquals("First line", currentLine(window));
        // 11 s is past the 10 s tag, so the third line becomes current.
        AudioController.getInstance().seekTo(11000, true);
        idle(10);
        assertEquals("Third line", currentLine(window));

        play.start().resume();
        idle(5);
        followDeskLrcCommands(app);
        // Bringing the play screen back detaches the window that was shown.
        assertFalse(window.isAttachedToWindow());
        AudioController.getInstance().stop();
        idle(1);
    }
}
