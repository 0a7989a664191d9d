/*
 * Drives the multi-select edit screen, opened by a long press on a song in the main list, and
 * checks each batch operation against the queue, the database, the share intent and the files on
 * storage. The single test runs in order on shared state. Two songs are chosen, queued, added to
 * playlist 1, reordered on that playlist's own edit screen and shared. Then one is hidden and the
 * other deleted, so every later step depends on what the earlier ones left.
 */
package app.ui;

import static app.LibraryToolSteps.dialog;
import static app.LibraryToolSteps.lastWindow;
import static app.LibraryToolSteps.tap;
import static app.LibraryToolSteps.texts;
import static app.Screens.follow;
import static app.Screens.idle;
import static app.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.MusicDatabase;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Several songs chosen on the multi-select screen (a long press on a song) and the menu's batch operations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicEditMenuTest {

    /**
     * Casts each element to Music and collects its title, so assertions can compare plain strings
     * in list order.
     */
    private static List<String> titles(List<?> musics) {
        List<String> titles = new ArrayList<>();
        for (Object music : musics) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    @Test
    public void chosenSongsAreAddedToAPlaylistQueuedSharedHiddenAndDeleted() throws Exception {
        MainActivity main = AppStart.boot();
        // as on a device, the Music folder lies under the storage root that the FileProvider shares from
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The parent of the Quiet River row is the main screen's track list. It is kept so later
        // steps can read what the main screen shows after the hide and the delete.
        View tracks = (View) row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").getParent();
        // The long press opens the edit screen with City Lights already chosen, so one tap on
        // Morning Walk makes two.
        row(tracks, R.id.music_item_title, "City Lights").performLongClick();
        ActivityEdit edit = follow(main);
        View list = edit.findViewById(R.id.recyclerview);
        View bar = edit.findViewById(R.id.music_edit_layout);
        tap(list, "Morning Walk");
        assertEquals(2, edit.getSelectedItems().size());

        tap(bar, edit.getString(R.string.operation_enqueue));
        // The queue is only checked to contain both titles, not to equal them.
        assertTrue(titles(AudioController.getInstance().getQueueCopy(false)).containsAll(List.of("City Lights", "Morning Walk")));

        tap(bar, edit.getString(R.string.add_to));
        ActivityPlaylistSelect select = follow(edit);
        tap(select.findViewById(R.id.recyclerview), "Favorite");
        select.findViewById(R.id.add_to_list).performClick();
        idle();
        // Tapping Favorite and confirming put both songs into the list with id 1, in the order
        // they were chosen.
        assertEquals(List.of("City Lights", "Morning Walk"), titles(MusicDatabase.getInstance().getMusicList(1)));

        // on the playlist's own edit screen a song dragged down shows in its new place at once and is saved there
        for (MusicSet set : MusicDatabase.getInstance().getMusicSets(true)) {
            // Only the set with id 1 is started, so the next follow builds that playlist's edit
            // screen.
            if (set.getId() == 1) {
                ActivityEdit.start(main, set, null, 0);
            }
        }
        ActivityEdit order = follow(main);
        RecyclerView rows = order.findViewById(R.id.recyclerview);
        View first = rows.getChildAt(0);
        // The first row's drag handle moves down by 1.4 row heights, which carries it past the
        // second row, so the two rows swap.
        Screens.dragHeld(first.findViewById(R.id.music_item_drag), 0, first.getHeight() * 1.4f);
        order.findViewById(R.id.main_info_selectall).performClick();
        // A 100 ms idle is enough for the list to show the new order. The full idle afterwards
        // lets the save reach the database before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("Morning Walk", "City Lights"), Screens.texts(rows, R.id.music_item_title));
        idle();
        assertEquals(List.of("Morning Walk", "City Lights"), titles(MusicDatabase.getInstance().getMusicList(1)));
        order.finish();

        // The first edit screen still has both songs chosen. Its More entry opens a menu window
        // that lastWindow reads.
        tap(bar, edit.getString(R.string.more));
        tap(lastWindow(edit), edit.getString(R.string.share));
        // Sharing starts a chooser, so the send intent is the EXTRA_INTENT inside the started
        // intent. It carries one stream Uri per chosen song, two here.
        Intent share = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Tapping City Lights unchooses it, so only Morning Walk is hidden.
        tap(list, "City Lights");
        tap(bar, edit.getString(R.string.more));
        tap(lastWindow(edit), edit.getString(R.string.hide_music));
        assertFalse(texts(tracks).contains("Morning Walk"));
        assertFalse(texts(list).contains("Morning Walk"));

        // City Lights is chosen again, now alone, because Morning Walk has left the list.
        tap(list, "City Lights");
        tap(bar, edit.getString(R.string.more));
        tap(lastWindow(edit), edit.getString(R.string.delete));
        // The dialog's extra option is tapped before OK. The test then expects the song's file to
        // be gone from the Music folder as well as from the database.
        dialog().findViewById(R.id.dialog_commen_extra_layout).performClick();
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        assertFalse(new File(music, "city_lights.wav").exists());
        // After the hide and the delete, the list read with -1 holds Quiet River alone.
        assertEquals(List.of("Quiet River"), titles(MusicDatabase.getInstance().getMusicList(-1)));
        assertFalse(texts(tracks).contains("City Lights"));
        assertTrue(texts(tracks).contains("Quiet River"));
        // The shared controller is stopped so its state does not carry past this test.
        AudioController.getInstance().stop();
    }
}
