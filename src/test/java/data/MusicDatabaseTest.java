/*
 * Exercises MusicDatabase on its own. Playlists are created, renamed, filled and reordered, then
 * read back with their name and count. Hiding a folder set removes its songs from a song list
 * until the set is shown again. The song helper inserts each Music it builds, so every test works
 * on rows it wrote itself.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.color.MusicPreferences;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseTest {

    private MusicDatabase database;

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        database = MusicDatabase.getInstance();
    }

    private Music song(String path, String title) {
        Music music = new Music();
        music.setPath(path);
        music.setTitle(title);
        // Every song lasts two minutes (120000 ms).
        music.setDuration(120000);
        database.insert(music);
        return music;
    }

    private static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music music : musics) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void playlistKeepsItsNameAndSongOrder() {
        Music a = song("/music/list/a.mp3", "Alpha");
        Music b = song("/music/list/b.mp3", "Bravo");
        Music c = song("/music/list/c.mp3", "Charlie");
        MusicSet playlist = database.insertPlaylist("Road");
        database.renamePlaylist(playlist, "Trip");
        assertTrue(database.isPlaylistNameExist("Trip"));
        assertFalse(database.isPlaylistNameExist("Road"));
        // The playlist's sort style is set to "sort" before the order checks, which expect songs
        // in the order they were added and then saved.
        MusicPreferences.getInstance().setSortStyle(playlist.getId(), "sort");

        database.addMusicsToSet(Arrays.asList(c, a, b), playlist);
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), titles(database.getMusicList(playlist)));
        // saveSetMusics stores a new order for the same three songs, replacing the order from
        // addMusicsToSet.
        database.saveSetMusics(Arrays.asList(b, c, a), playlist.getId());
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), titles(database.getMusicList(playlist)));

        // Finds the stored playlist by equality with the inserted one, so the name and count come
        // from what getMusicSets reads back.
        MusicSet read = database.getMusicSets(false).get(database.getMusicSets(false).indexOf(playlist));
        assertEquals("Trip", read.getName());
        assertEquals(3, read.getCount());
    }

    @Test
    public void hidingAFolderHidesItsSongs() {
        song("/music/shown/a.mp3", "Shown");
        song("/music/secret/b.mp3", "Secret");
        MusicSet folder = database.getMusicSet(-6, "/music/secret");

        database.setSetHidden(folder, true);
        assertFalse(titles(database.getMusicList(-1)).contains("Secret"));
        assertTrue(titles(database.getMusicList(-1)).contains("Shown"));
        // getHiddenFolders lists the folder path given when the set was fetched.
        assertTrue(database.getHiddenFolders().contains("/music/secret"));

        database.setSetHidden(folder, false);
        assertTrue(titles(database.getMusicList(-1)).contains("Secret"));
    }
}
