/*
 * Checks the status-bar lyric overlay end to end. It writes an LRC file with lines stamped at 0
 * and 5 seconds, boots the app playing "Quiet River", allows overlays and clicks the enable switch
 * on the settings screen. It takes the last view added to the window manager as the lyric text and
 * checks it follows playback across a seek.
 */
package u6;

import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.playSong;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.AppStart;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityStatusBarLyrics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatusLyricManagerTest {

    @Test
    public void turnedOnTheStatusBarLyricShowsTheCurrentLineOverTheStatusBar() throws Exception {
        writeLyric(Environment.DIRECTORY_MUSIC, "quiet_river.lrc", "[00:00.00]First line\n[00:05.00]Second line\n");
        playSong(AppStart.boot(), "Quiet River");
        // Granted before the click, so the overlay window can be added when the switch turns on.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityStatusBarLyrics settings = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup().get();
        settings.findViewById(R.id.preference_sbar_lyric_enable).performClick();
        idle(10);

        WindowManager windowManager = (WindowManager) settings.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The newest window is taken as the lyric view; the cast fails if another view was added
        // after it.
        TextView lyric = (TextView) windows.get(windows.size() - 1);
        assertEquals("First line", lyric.getText().toString());
        // 6000 ms lies past the [00:05.00] stamp (5000 ms), so the second line should show.
        AudioController.getInstance().seekTo(6000, true);
        idle(10);
        assertEquals("Second line", lyric.getText().toString());
        // Stops playback and runs pending work once more so nothing keeps playing after the test.
        AudioController.getInstance().stop();
        idle(1);
    }
}
