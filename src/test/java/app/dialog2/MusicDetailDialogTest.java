/*
 * Opens a song's details from its row menu and checks the fields the dialog fills in: title,
 * artist, formatted file size, and a date-added that starts with today's date.
 */
package app.dialog2;

import static app.Screens.dialog;
import static app.Screens.idle;
import static app.Screens.row;
import static app.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicDetailDialogTest {

    @Test
    public void songMenuDetailsShowTheSongsTagsFileSizeAndDateAdded() throws Exception {
        MainActivity main = AppStart.boot();
        row(main.getWindow().getDecorView(), R.id.music_item_title, "Morning Walk").findViewById(R.id.music_item_menu).performClick();
        idle();
        // Picks the details entry by its localised label among the menu's item rows.
        row(dialog(main, BottomMusicSetDialog.class), R.id.menu_item_text, main.getString(R.string.details)).performClick();
        idle();
        View details = dialog(main, MusicDetailDialog.class);
        assertEquals(List.of("Morning Walk"), texts(details, R.id.music_edit_name));
        assertEquals(List.of("The Strollers"), texts(details, R.id.music_edit_artist));
        // The size is shown formatted with two decimals and a KB unit.
        assertEquals(List.of("65.58 KB"), texts(details, R.id.tv_music_detail_size));
        // added by the start's scan, not at the epoch
        assertTrue(texts(details, R.id.tv_music_detail_date).get(0).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }
}
