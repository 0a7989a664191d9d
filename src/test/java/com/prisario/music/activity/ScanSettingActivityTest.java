/*
 * Adds a wav tagged "Morning Talk" to the public Podcasts folder and opens scan settings from the
 * scan screen's toolbar. It ticks Podcasts under internal storage and starts the scan. The
 * settings result is then handed back to the scan screen by hand. The test checks that the scan
 * manager holds the Podcasts path and that the library now contains the song.
 */
package com.prisario.music.activity;

import static app.LibraryToolSteps.addSong;
import static app.LibraryToolSteps.tap;
import static app.Screens.follow;
import static app.Screens.idle;
import static app.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import data.MusicDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import scan.ScanManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanSettingActivityTest {

    @Test
    public void aFolderChosenInTheScanSettingsIsScanned() throws Exception {
        MainActivity main = AppStart.boot();
        File podcasts = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);
        // The wav is written after boot, so it is found only if the new scan covers Podcasts.
        addSong(new File(podcasts, "talk.wav"), "Morning Talk", "240000");

        main.findViewById(R.id.slidingmenu_scan).performClick();
        ScanMusicActivity scan = follow(main);
        ((Toolbar) scan.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        ScanSettingActivity setting = follow(scan);
        View list = setting.findViewById(R.id.recyclerview);
        // The list must have a real height, so its rows are laid out for the taps below.
        assertTrue(list.getHeight() > 0);
        tap(list, setting.getString(R.string.internal_storage));
        // The Podcasts row's checkbox is clicked, not the row itself, so only that folder is
        // selected.
        row(list, R.id.scan_setting_item_title, Environment.DIRECTORY_PODCASTS).findViewById(R.id.scan_setting_item_checkbox).performClick();
        // Start ends the settings screen with RESULT_OK, which the next lines check.
        setting.findViewById(R.id.scan_setting_path_start).performClick();

        ShadowActivity shadow = shadowOf(setting);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult passes the settings screen's result code and result intent to the scan
        // screen's result handling, with the settings intent as the request.
        shadowOf(scan).receiveResult(setting.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
        assertTrue(ScanManager.getInstance().getScanPaths().contains(podcasts.getAbsolutePath()));
        List<String> library = new ArrayList<>();
        // Song titles are gathered so that a failure message can show the whole library.
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            library.add(music.getTitle());
        }
        // The collected titles serve as the failure message when Morning Talk is missing.
        assertTrue(library.toString(), library.contains("Morning Talk"));
    }
}
