/*
 * Checks three menu actions against the booted library. Sharing a song should start a chooser that
 * wraps a content URI ending in the song's file path. Deleting an album from the albums tab should
 * confirm the song count, drop the album, and drop its song from the tracks tab. Removing a played
 * song from the recently played list should make its row disappear.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.AppStart;
import app.LibraryToolSteps;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the song and set popups' actions do: a song is shared, an album's songs are deleted, a played song leaves the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuActionsTest {

    @Test
    public void aSongIsSharedAsAFileOfTheProvider() throws Exception {
        MainActivity main = AppStart.boot();
        // Finds the row whose title reads "Morning Walk" and opens that row's own menu button, not
        // a menu elsewhere on screen.
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Morning Walk").findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        Screens.dialog(main, BottomMusicSetDialog.class).findViewById(R.id.bottom_music_share).performClick();
        Screens.idle();
        // The share action starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri song = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme means the file is handed out through a provider rather than as a raw
        // file path.
        assertEquals("content", song.getScheme());
        // The full URI is the failure message, so a wrong path shows up in the test output.
        assertTrue(song.toString(), song.getPath().endsWith("/Music/morning_walk.wav"));
    }

    @Test
    public void deletingAnAlbumDeletesItsSongs() throws Exception {
        MainActivity main = AppStart.boot();
        View root = main.getWindow().getDecorView();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        Screens.idle();
        // Tab 2 lists albums. rowMenu opens the "Night Drive" row's menu and picks the delete
        // entry by its localised label.
        LibraryToolSteps.rowMenu(root, "Night Drive", main.getString(R.string.delete));
        // The prompt counts songs, not albums, so a one-song album reads "Delete 1 song".
        assertTrue(LibraryToolSteps.texts(LibraryToolSteps.dialog()).contains("Delete 1 song from the library?"));
        LibraryToolSteps.dialog().findViewById(R.id.dialog_button_ok).performClick();
        // Deletion completes asynchronously, so the looper is run until the row is gone rather
        // than idled once.
        Screens.idleUntil(() -> !Screens.texts(root, R.id.music_item_title).contains("Night Drive"));
        // Only the other album should be left.
        assertEquals("[Daylight]", Screens.texts(root, R.id.music_item_title).toString());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        Screens.idle();
        // "City Lights" leaving the tracks tab shows the album deletion removed its song too.
        assertFalse(Screens.texts(root, R.id.music_item_title).contains("City Lights"));
    }

    @Test
    public void removingAPlayedSongTakesItOutOfRecentlyPlayed() throws Exception {
        MainActivity main = AppStart.boot();
        // Tapping the song plays it, which is what puts it into the recently played set.
        LibraryToolSteps.tap(main.getWindow().getDecorView(), "City Lights");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).view.performClick();
        Screens.idle();
        LibraryToolSteps.tap(main.getWindow().getDecorView(), main.getString(R.string.set_recently_played));
        // follow returns the activity that the tap on the recently played entry started.
        ActivityPlaylistMusic recent = Screens.follow(main);
        View songs = recent.findViewById(R.id.recyclerview);
        assertTrue(LibraryToolSteps.texts(songs).contains("City Lights"));
        LibraryToolSteps.rowMenu(songs, "City Lights", main.getString(R.string.remove));
        LibraryToolSteps.dialog().findViewById(R.id.dialog_button_ok).performClick();
        // Waits for the asynchronous removal before asserting the row is gone.
        Screens.idleUntil(() -> !LibraryToolSteps.texts(songs).contains("City Lights"));
        assertFalse(LibraryToolSteps.texts(songs).contains("City Lights"));
        AudioController.getInstance().stop();
    }
}
