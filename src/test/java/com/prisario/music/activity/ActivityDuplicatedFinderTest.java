/*
 * Checks that a second file with the same content as Quiet River is found as a duplicate and
 * deleted. The other two sample files get one extra byte each, so only the Quiet River pair
 * matches. A copy is added and scanned in, and the finder opened from settings lists, selects and
 * deletes the duplicate.
 */
package com.prisario.music.activity;

import static app.LibraryToolSteps.addSong;
import static app.LibraryToolSteps.dialog;
import static app.LibraryToolSteps.texts;
import static app.Screens.follow;
import static app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import data.MusicDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scan.ScanManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDuplicatedFinderTest {

    @Test
    public void aCopyOfASongIsFoundAndDeleted() throws Exception {
        MainActivity main = AppStart.boot();
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // the sample songs are the same silence: make the other two differ from Quiet River
        Files.write(new File(folder, "city_lights.wav").toPath(), new byte[]{1}, StandardOpenOption.APPEND);
        Files.write(new File(folder, "morning_walk.wav").toPath(), new byte[]{2}, StandardOpenOption.APPEND);
        // The copy is added under Copies with the title Quiet River; after the scan the library
        // counts four songs, the three samples plus the copy.
        File copy = addSong(new File(folder, "Copies/quiet_river.wav"), "Quiet River", "198000");
        ScanManager.getInstance().startScan(null);
        idle();
        assertEquals(4, MusicDatabase.getInstance().getMusicList(-1).size());

        main.findViewById(R.id.slidingmenu_setting).performClick();
        SettingActivity settings = follow(main);
        settings.findViewById(R.id.preference_find_duplicate).performClick();
        ActivityDuplicatedFinder finder = follow(settings);
        View list = finder.findViewById(R.id.recyclerview);
        // Row texts are filtered to the sample titles, so the list must show Quiet River once and
        // no other sample title.
        assertEquals(List.of("Quiet River"), titles(texts(list)));

        finder.findViewById(R.id.duplicated_finder_select_all).performClick();
        idle();
        finder.findViewById(R.id.duplicated_finder_delete).performClick();
        idle();
        // The dialog's extra layout is clicked before OK; afterwards the library must hold the
        // three sample titles once each, in this order.
        dialog().findViewById(R.id.dialog_commen_extra_layout).performClick();
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();

        // Which file is kept is left open: the check only needs the original and the copy to
        // differ in whether they still exist.
        assertTrue(new File(folder, "quiet_river.wav").exists() != copy.exists());
        List<String> library = new ArrayList<>();
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            library.add(music.getTitle());
        }
        assertEquals(List.of("City Lights", "Morning Walk", "Quiet River"), library);
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Keeps only the three sample titles, in their original order, and drops every other text
     * found in the list.
     */
    private static List<String> titles(List<String> rows) {
        List<String> titles = new ArrayList<>(rows);
        titles.removeIf(text -> !text.equals("Quiet River") && !text.equals("City Lights") && !text.equals("Morning Walk"));
        return titles;
    }
}
