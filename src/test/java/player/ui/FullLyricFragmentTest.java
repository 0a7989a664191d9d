/*
 * Writes an LRC file for Quiet River into the Music directory, opens the play screen and then the
 * lyric page. It checks that all three timed lines are drawn, and that after a seek the first
 * drawn line follows the playing time. The lyric file is written before the play screen opens, so
 * it is already in place when that screen loads.
 */
package player.ui;

import static lyric.LyricSteps.drawnTexts;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openLyricPage;
import static lyric.LyricSteps.openPlayScreen;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;

import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FullLyricFragmentTest {

    @Test
    public void theLyricPageShowsTheSongsLinesAndItsCurrentLineFollowsSeeks() throws Exception {
        // Each line's [mm:ss.xx] tag sets when it starts: 0 s, 5 s and 10 s.
        writeLyric(Environment.DIRECTORY_MUSIC, "quiet_river.lrc", "[00:00.00]First line\n[00:05.00]Second line\n[00:10.00]Third line\n");
        MusicPlayActivity play = openPlayScreen("Quiet River").get();
        play.findViewById(R.id.control_play_pause).performClick();
        AudioController.getInstance().seekTo(1000, true);
        View page = openLyricPage(play);
        assertEquals("[First line, Second line, Third line]", drawnTexts(page).toString());
        // 6000 ms falls between the 5 s and 10 s tags, so Second line becomes the current line.
        AudioController.getInstance().seekTo(6000, true);
        // Lets queued work run so the page moves to the new line before its drawn texts are read.
        idle(5);
        // The current line is now drawn first, ahead of First line.
        assertEquals("Second line", drawnTexts(page).get(0));
        AudioController.getInstance().stop();
        idle(1);
    }
}
