/*
 * Takes City Lights out of the library from its row menu, then finds it under deleted music after
 * a scan and restores it. Presence is checked against the main screen's track list, which stays
 * open throughout.
 */
package com.prisario.music.activity;

import static app.LibraryToolSteps.dialog;
import static app.LibraryToolSteps.rowMenu;
import static app.LibraryToolSteps.texts;
import static app.Screens.follow;
import static app.Screens.idle;
import static app.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import data.MusicDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scan.ScanManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDeletedMusicTest {

    @Test
    public void aSongTakenOutOfTheLibraryIsListedUnderDeletedMusicAndRestored() throws Exception {
        MainActivity main = AppStart.boot();
        // The track list is the parent of the Morning Walk title row, so its texts can be read
        // again after the deletion and after the restore.
        View tracks = (View) row(main.getWindow().getDecorView(), R.id.music_item_title, "Morning Walk").getParent();
        rowMenu(tracks, "City Lights", main.getString(R.string.delete));
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertFalse(texts(tracks).contains("City Lights"));

        main.findViewById(R.id.slidingmenu_scan).performClick();
        ScanMusicActivity scan = follow(main);
        scan.findViewById(R.id.scan_start_stop).performClick();
        idle();
        // The test expects the scan manager's state to be 4 once the looper is idle, and only then
        // opens the deleted list from the scan screen.
        assertEquals(4, ScanManager.getInstance().getState());
        scan.findViewById(R.id.scan_delete_parent).performClick();
        ActivityDeletedMusic deleted = follow(scan);
        View list = deleted.findViewById(R.id.recyclerview);
        assertTrue(texts(list).contains("City Lights"));

        // Select all, then restore, empties the deleted list, which becomes hidden, and
        // getMusicList(-1) counts all 3 songs again.
        deleted.findViewById(R.id.main_info_selectall).performClick();
        deleted.findViewById(R.id.restore_deleted_music).performClick();
        idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(3, MusicDatabase.getInstance().getMusicList(-1).size());
        assertTrue(texts(tracks).contains("City Lights"));
    }
}
