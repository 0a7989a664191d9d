/*
 * Opens two popups and checks their titles and some of their entries. A song row's menu should
 * show the song title with play-next, add-to-list and delete. An album row's menu on the albums
 * tab should show the album name with play, add-to-queue and artwork management.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class PopupTest {

    @Test
    public void songAndAlbumMenusOpenWithTheirItems() throws Exception {
        MainActivity main = AppStart.boot();
        View root = main.getWindow().getDecorView();
        // The menu button is looked up inside the matching row, so the popup belongs to that song.
        Screens.row(root, R.id.music_item_title, "Morning Walk").findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        View songMenu = Screens.dialog(main, BottomMusicSetDialog.class);
        // The popup's header should show exactly one text, the song title.
        assertEquals(List.of("Morning Walk"), Screens.texts(songMenu, R.id.bottom_main_text));
        List<String> items = Screens.texts(songMenu, R.id.menu_item_text);
        // containsAll checks a subset, so extra entries in the menu do not fail the test. The list
        // itself is the failure message.
        assertTrue(items.toString(), items.containsAll(List.of(main.getString(R.string.play_next),
                main.getString(R.string.add_to_list), main.getString(R.string.delete))));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        Screens.idle();
        // Tab 2 lists albums, whose rows reuse the music_item_title id for the album name.
        Screens.row(root, R.id.music_item_title, "Night Drive").findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        // Album rows open a different popup class than song rows.
        View albumMenu = Screens.dialog(main, MusicSetMenuDialog.class);
        assertEquals(List.of("Night Drive"), Screens.texts(albumMenu, R.id.bottom_main_text));
        items = Screens.texts(albumMenu, R.id.menu_item_text);
        assertTrue(items.toString(), items.containsAll(List.of(main.getString(R.string.operation_play),
                main.getString(R.string.add_to_queue), main.getString(R.string.dlg_manage_artwork))));
    }
}
