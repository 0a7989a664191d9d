/*
 * Opens the lyric list for City Lights, which has no lyric, and checks its empty-state text. It
 * then switches the list's filter through a popup to the second entry of search_lyric_array. A
 * lyric file stored for another song in the lyrics folder is then expected to appear.
 */
package com.prisario.music.activity;

import static app.LibraryToolSteps.find;
import static lyric.LyricSteps.idle;
import static lyric.LyricSteps.openFromLyricMenu;
import static lyric.LyricSteps.openPlayScreen;
import static lyric.LyricSteps.tapText;
import static lyric.LyricSteps.writeLyric;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLyricListTest {

    @Test
    public void showsTheEmptyStateForASongWithoutLyricAndListsAllLyricFiles() throws Exception {
        // The file belongs to Quiet River while City Lights is playing, so it is missing from the
        // first view and can only show up under the second filter.
        writeLyric(new File(StoragePaths.lyricsDir), "quiet_river.lrc", "[00:00.00]First line\n");
        ActivityLyricList list = openFromLyricMenu(openPlayScreen("City Lights").get(), R.string.lyrics_selection);
        View root = list.getWindow().getDecorView();
        assertNotNull(find(root, list.getString(R.string.no_lrc_1)));

        String[] filters = list.getResources().getStringArray(R.array.search_lyric_array);
        // Tapping the current filter label opens a popup, and the second entry is tapped inside
        // that popup's content view.
        tapText(root, filters[0]);
        tapText(shadowOf(list.getApplication()).getLatestPopupWindow().getContentView(), filters[1]);
        // The list is given time to reload with the new filter before the file row is looked up.
        idle(10);
        assertNotNull(find(root, "quiet_river.lrc"));
        AudioController.getInstance().stop();
        idle(1);
    }
}
