package com.prisario.music.activity;

import static lyric.LyricSteps.findText;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.lastDialog;
import static lyric.LyricSteps.openFromLyricMenu;
import static lyric.LyricSteps.storedLyricPath;
import static lyric.LyricSteps.tapText;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLrcNetSearchTest {

    @Test
    public void lyricTextCopiedOnTheWebIsSavedAsTheSongsLyric() throws Exception {
        ActivityLrcNetSearch search = openFromLyricMenu("Quiet River", R.string.get_lrc_from_net, ActivityLrcNetSearch.class);
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("lyric", "[00:00.00]Web line"));
        idle(5);
        lastDialog(search).findViewById(R.id.dialog_button_ok).performClick();
        idle(20);

        assertTrue(search.isFinishing());
        Music music = AudioController.getInstance().getCurrentMusic();
        assertEquals("[00:00.00]Web line", Files.readString(new File(music.getLyricPath()).toPath()));
        assertEquals(music.getLyricPath(), storedLyricPath(music));
        AudioController.getInstance().stop();
        idle(1);
    }
}
