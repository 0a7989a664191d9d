/*
 * Checks that a lyric file chosen through the file browser, from a folder outside the lyrics
 * folder, gets attached to the playing song. A .lrc is written under Download/texts and the play
 * screen opens the lyric list. The list's browse menu item starts the browser, and tapping down
 * through the folders to the file closes both screens. The test then checks that the file's path
 * and text became the song's lyric, both in storage and on the play screen.
 */
package com.prisario.music.activity;

import static lyric.LyricSteps.assertPlayingSongsLyric;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openFromLyricMenu;
import static lyric.LyricSteps.openPlayScreen;
import static lyric.LyricSteps.playScreenLyric;
import static lyric.LyricSteps.tapText;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import androidx.appcompat.widget.Toolbar;

import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLrcBrowserTest {

    @Test
    public void aLyricFileChosenInAnotherFolderBecomesTheSongsLyricInTheLibrary() throws Exception {
        File chosen = writeLyric(Environment.DIRECTORY_DOWNLOADS + "/texts", "river live.lrc", "[00:00.00]Live\n");
        MusicPlayActivity play = openPlayScreen("Quiet River").get();
        ActivityLyricList list = openFromLyricMenu(play, R.string.lyrics_selection);
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_lyric_browse, 0);
        // The browse action only records the intent that would start the browser, so the browser
        // activity is built and set up from that intent.
        ActivityLrcBrowser browser = Robolectric.buildActivity(ActivityLrcBrowser.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The browser gets time to load its storage listing before the taps.
        idle(10);
        // The taps must go in this order, because each one opens the next level: storage root,
        // then Download, texts, and finally the file.
        for (String name : new String[]{browser.getString(R.string.internal_storage), "Download", "texts", "river live.lrc"}) {
            tapText(browser.getWindow().getDecorView(), name);
        }

        // Choosing the file ends both the browser and the lyric list that launched it.
        assertTrue(browser.isFinishing() && list.isFinishing());
        // The lyric path returned for the playing song must be the chosen file's own path.
        assertEquals(chosen.getPath(), assertPlayingSongsLyric("[00:00.00]Live\n"));
        // The play screen's lyric view now holds the parsed file, whose first line is "Live".
        assertEquals("Live", playScreenLyric(play).getLrcSource().getLine(0).getText());
        // Playback is stopped and the queue drained so that no song keeps playing after the test.
        AudioController.getInstance().stop();
        idle(1);
    }
}
