/*
 * Drives the lyric timing dialog end to end. A two-line lyric file is written for a song, the play
 * screen is opened, and playback is seeked half a second in. The adjust dialog is reached through
 * the lyric settings dialog, and its forward control is tapped five times before it is closed. The
 * lyric page is then expected to draw the second line first. After two more seconds, the reloaded
 * song row is expected to hold 500 in the field read by getAlbumId.
 */
package app.dialog2;

import static lyric.LyricSteps.drawnTexts;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openLyricPage;
import static lyric.LyricSteps.openPlayScreen;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MusicPlayActivity;

import data.MusicDatabase;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LyricAdjustDialogTest {

    @Test
    public void anOffsetMovesTheLyricAndIsKeptForTheLyricPageAndTheLibrary() throws Exception {
        // The lines start at 0 s and 1 s, so at 500 ms with no offset the first line is the
        // current one.
        writeLyric(Environment.DIRECTORY_MUSIC, "quiet_river.lrc", "[00:00.00]First line\n[00:01.00]Second line\n");
        MusicPlayActivity play = openPlayScreen("Quiet River").get();
        play.findViewById(R.id.control_play_pause).performClick();
        // 500 ms falls between the two timestamps, so any shift of the lyric shows in which line
        // is drawn first.
        AudioController.getInstance().seekTo(500, true);
        play.findViewById(R.id.music_play_lyric_setting).performClick();
        idle(5);
        Screens.dialog(play, LyricSettingDialog.class).findViewById(R.id.lyric_adjust_settings).performClick();
        idle(5);
        View later = Screens.dialog(play, LyricAdjustDialog.class).findViewById(R.id.lrc_time_forward);
        for (int i = 0; i < 5; i++) {
            long now = SystemClock.uptimeMillis();
            // Each tap is a raw down/up pair, 50 ms apart, sent through dispatchTouchEvent, so the
            // control's own touch handling runs rather than performClick.
            later.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            later.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        Screens.dialog(play, LyricAdjustDialog.class).findViewById(R.id.lyric_adjust_close).performClick();
        idle(5);

        assertEquals("Second line", drawnTexts(openLyricPage(play)).get(0));
        // Runs main-looper tasks posted with delays of up to two seconds before the database is
        // read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(500, MusicDatabase.getInstance().loadMusicList(List.of(AudioController.getInstance().getCurrentMusic())).get(0).getAlbumId());
        // Stops playback so it does not keep running after the assertions.
        AudioController.getInstance().stop();
        idle(1);
    }
}
