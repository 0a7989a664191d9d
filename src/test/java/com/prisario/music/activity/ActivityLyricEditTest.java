/*
 * Tests the lyric editor opened from the play screen's lyric menu. An existing .lrc in the Music
 * folder is loaded into the input. The paste button is enabled only while the input is empty, and
 * pasting fills in the clipboard text. The toolbar save action then closes the editor and makes
 * the edited text the playing song's lyric.
 */
package com.prisario.music.activity;

import static lyric.LyricSteps.assertPlayingSongsLyric;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openFromLyricMenu;
import static lyric.LyricSteps.openPlayScreen;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLyricEditTest {

    @Test
    public void anEditedLyricIsSavedAndBecomesTheSongsLyric() throws Exception {
        // The lyric sits in the song's folder under the song file's base name, and the first
        // assertion shows the editor loads it.
        writeLyric(Environment.DIRECTORY_MUSIC, "quiet_river.lrc", "[00:00.00]First line\n");
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The clipboard is filled before the editor opens, so paste has content from the start.
        clipboard.setPrimaryClip(ClipData.newPlainText("lyric", "[00:00.00]Copied line"));
        ActivityLyricEdit edit = openFromLyricMenu(openPlayScreen("Quiet River").get(), R.string.lyric_edit);
        EditText input = edit.findViewById(R.id.lrc_edit_input);
        // The trailing newline written to the file does not appear in the input text.
        assertEquals("[00:00.00]First line", input.getText().toString());

        // an emptied lyric can take the copied text
        View paste = edit.findViewById(R.id.btn_paste);
        // With text present, paste stays disabled even though the clipboard holds text.
        assertFalse(paste.isEnabled());
        input.setText("");
        assertTrue(paste.isEnabled());
        paste.performClick();
        assertEquals("[00:00.00]Copied line", input.getText().toString());
        // Paste turns off again as soon as the input is no longer empty.
        assertFalse(paste.isEnabled());

        input.setText("[00:00.00]Edited line");
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_lyric_save, 0);
        // The save is left time to write the file and update the song before the assertions.
        idle(20);

        assertTrue(edit.isFinishing());
        assertPlayingSongsLyric("[00:00.00]Edited line");
        AudioController.getInstance().stop();
        // Playback is stopped and idled out, so no song is left playing.
        idle(1);
    }
}
