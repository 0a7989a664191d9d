/*
 * Opens the web lyric search from the play screen's lyric menu and puts a timed line on the
 * clipboard. It then accepts the save dialog that the search screen shows. Last, it checks that
 * the screen closed and that the copied text is now the playing song's lyric.
 */
package com.prisario.music.activity;

import static lyric.LyricSteps.assertPlayingSongsLyric;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openFromLyricMenu;
import static lyric.LyricSteps.openPlayScreen;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.Screens;
import app.audio.controller.AudioController;
import app.dialog2.LrcNetSaveDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLrcNetSearchTest {

    @Test
    public void lyricTextCopiedOnTheWebIsSavedAsTheSongsLyric() throws Exception {
        ActivityLrcNetSearch search = openFromLyricMenu(openPlayScreen("Quiet River").get(), R.string.get_lrc_from_net);
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is set directly on the clipboard service, and the search screen is expected to
        // react to it by showing LrcNetSaveDialog.
        clipboard.setPrimaryClip(ClipData.newPlainText("lyric", "[00:00.00]Web line"));
        idle(5);
        // OK on the save dialog stores the copied text for the playing song.
        Screens.dialog(search, LrcNetSaveDialog.class).findViewById(R.id.dialog_button_ok).performClick();
        // The save is left time to finish before the screen state and the stored lyric are
        // checked.
        idle(20);

        assertTrue(search.isFinishing());
        assertPlayingSongsLyric("[00:00.00]Web line");
        // Stopping playback and idling leaves no song playing once the test ends.
        AudioController.getInstance().stop();
        idle(1);
    }
}
