/*
 * Applies reverse title order through the sort control on the tracks tab and again on the albums
 * tab, checking the visible titles flip each time. The two tabs open different sort dialog
 * classes.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;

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
public class SortTest {

    @Test
    public void sortingByTitleReversedReordersTracksAndAlbums() throws Exception {
        MainActivity main = AppStart.boot();
        View root = main.getWindow().getDecorView();
        // The default track order is ascending by title.
        assertEquals(List.of("City Lights", "Morning Walk", "Quiet River"), Screens.texts(root, R.id.music_item_title));

        // shown returns only the visible sort buttons, and the first one belongs to the current
        // tab.
        Screens.shown(root, R.id.sort).get(0).performClick();
        Screens.idle();
        Screens.row(Screens.dialog(main, SortMenuFragment.class), R.id.menu_item_text,
                main.getString(R.string.sort_title_reverse)).performClick();
        Screens.idle();
        // The same three tracks, now in descending title order.
        assertEquals(List.of("Quiet River", "Morning Walk", "City Lights"), Screens.texts(root, R.id.music_item_title));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        Screens.idle();
        Screens.shown(root, R.id.sort).get(0).performClick();
        Screens.idle();
        // On the albums tab the sort control opens SortOptionDialog rather than SortMenuFragment.
        Screens.row(Screens.dialog(main, SortOptionDialog.class), R.id.menu_item_text,
                main.getString(R.string.sort_title_reverse)).performClick();
        Screens.idle();
        // Album names share the music_item_title id, and they come out in descending order.
        assertEquals(List.of("Night Drive", "Daylight"), Screens.texts(root, R.id.music_item_title));
    }
}
