/*
 * Checks reading and restoring playlist backups from a folder of JSON files. One song is put in
 * the library. A backup names a playlist holding that song's path and a path the library lacks,
 * and a non-JSON file sits beside it.
 */
package backup;

import static org.junit.Assert.assertEquals;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import data.MusicDatabase;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void restoreAddsTheSongsTheLibraryHolds() throws Exception {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        MusicDatabase database = MusicDatabase.getInstance();
        Music music = new Music();
        music.setPath("/music/backup/a.mp3");
        music.setTitle("Kept");
        database.insert(music);
        try (FileWriter writer = new FileWriter(new File(folder.getRoot(), "2024.json"))) {
            writer.write("{\"playlists\": [{\"name\": \"Saved\", \"musics\": [\"/music/backup/a.mp3\", \"/gone.mp3\"]}]}");
        }
        new File(folder.getRoot(), "notes.txt").createNewFile();

        // Only the .json file is read as a backup. Its name is the file name without the ending,
        // and its count covers both listed paths, found or not.
        List<BackupInfo> backups = BackupManager.readBackups(folder.getRoot());
        assertEquals(1, backups.size());
        assertEquals("2024", backups.get(0).getName());
        assertEquals(2, backups.get(0).getMusicCount());

        // Restoring keeps only the paths the library holds, so Saved ends with the one song titled
        // Kept.
        BackupManager.restorePlaylists(backups.get(0));
        MusicSet saved = null;
        // If several sets are named Saved, the last one wins; if none is, saved stays null.
        for (MusicSet set : database.getMusicSets(false)) {
            if ("Saved".equals(set.getName())) {
                saved = set;
            }
        }
        List<Music> musics = database.getMusicList(saved);
        assertEquals(1, musics.size());
        assertEquals("Kept", musics.get(0).getTitle());
    }
}
