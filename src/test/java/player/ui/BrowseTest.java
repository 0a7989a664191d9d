/*
 * Boots the app, opens the third library tab and checks its album list, then follows an album row
 * to its songs. Next it opens the folder list from the sliding menu, follows one folder to its
 * songs, and uses the menu's Library row to go back. After each click that starts an activity,
 * Screens.follow is called on the activity that started it, so the order matters: the folder
 * screen is followed from the folders activity, not from main. The expected titles come from the
 * library that AppStart.boot sets up.
 */
package player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.AppStart;
import app.Screens;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

    @Test
    public void albumsTabAndFolderListOpenTheirSongs() throws Exception {
        MainActivity main = AppStart.boot();
        View root = main.getWindow().getDecorView();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        // Lets queued main-looper work run so the tab's list is filled before its texts are read.
        Screens.idle();
        assertEquals(List.of("Daylight", "Night Drive"), Screens.texts(root, R.id.music_item_title));

        Screens.row(root, R.id.music_item_title, "Daylight").performClick();
        Activity album = Screens.follow(main);
        assertEquals(List.of("Morning Walk", "Quiet River"),
                Screens.texts(album.getWindow().getDecorView(), R.id.music_item_title));

        main.showSlidingMenu();
        // Opens the folder list; follow then picks up the activity this click started.
        main.findViewById(R.id.slidingmenu_floder).performClick();
        Activity folders = Screens.follow(main);
        Screens.row(folders.getWindow().getDecorView(), R.id.music_item_title, "Music").performClick();
        Activity folder = Screens.follow(folders);
        assertEquals(List.of("City Lights", "Morning Walk", "Quiet River"),
                Screens.texts(folder.getWindow().getDecorView(), R.id.music_item_title));

        // the menu's Library row goes back to the library's tabs
        assertTrue(main.findViewById(R.id.slidingmenu_library).isShown());
        main.findViewById(R.id.slidingmenu_library).performClick();
        Screens.idle();
        // After the click and idle, the Library row is no longer shown, meaning the menu has
        // closed.
        assertFalse(main.findViewById(R.id.slidingmenu_library).isShown());
    }
}
