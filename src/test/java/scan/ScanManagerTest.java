/*
 * Checks a full folder scan under Robolectric. It writes five files into a folder under the app's
 * files directory and gives fake tags to three of them through ShadowMediaMetadataRetriever. It
 * sets the short-song and small-file preferences, starts the scan and polls until the scan manager
 * reaches state 4. It then checks the scan report counts, the database rows under that folder and
 * the library info for that folder.
 */
package scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import org.robolectric.RuntimeEnvironment;

import app.color.MusicPreferences;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import data.MusicDatabase;
import model.ScanReport;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    /**
     * Writes `bytes` zero bytes to the file. Tags are registered only when a title is given, keyed
     * by the file's absolute path, so the retriever shadow answers title, artist "Band" and
     * duration for that path alone. Files with a null title have no tags at all.
     */
    private static File audioFile(File folder, String name, int bytes, String title, String duration) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        if (title != null) {
            DataSource source = DataSource.toDataSource(file.getAbsolutePath());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        }
        return file;
    }

    @Test
    public void scanWritesTheSongsThatPassTheFilters() throws Exception {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Set before the scan starts so the filters apply to it. With a 60000 ms limit,
        // short.mp3's 9000 ms duration falls under it, while 200000 and 180000 do not.
        MusicPreferences.getInstance().setIgnore60secondsMusic(true);
        MusicPreferences.getInstance().setExcludeMusicDuration(60000);
        MusicPreferences.getInstance().setIgnore50KMusic(true);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ScanMusic");
        folder.mkdirs();
        audioFile(folder, "one.mp3", 60000, "First Song", "200000");
        audioFile(folder, "two.m4a", 60000, "Second Song", "180000");
        // Three files are expected to stay out of the library: short.mp3, the zero-byte empty.mp3
        // and cover.jpg. The report still expects only 2 filtered, so one of the three is not
        // counted by the report at all.
        audioFile(folder, "short.mp3", 60000, "Jingle", "9000");
        audioFile(folder, "empty.mp3", 0, null, null);
        audioFile(folder, "cover.jpg", 60000, null, null);

        // startScan returns before the scan is done, so the loop polls every 20 ms until state 4
        // or a 10 second deadline. If the deadline passes, the assertions run on whatever state
        // data exists then.
        ScanManager.getInstance().startScan(Collections.singletonList(folder.getAbsolutePath()));
        long end = System.currentTimeMillis() + 10000;
        while (ScanManager.getInstance().getState() != 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        ScanReport report = (ScanReport) ScanManager.getInstance().getStateData();
        assertEquals(2, report.totalCount);
        assertEquals(2, report.addedCount);
        assertEquals(2, report.filteredCount);
        List<String> titles = new ArrayList<>();
        // The database may hold songs from elsewhere, so only paths under this folder are counted.
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            if (music.getPath().startsWith(folder.getAbsolutePath())) {
                // Joins title and duration, for example "First Song/200000" from the tags set
                // above.
                titles.add(music.getTitle() + "/" + music.getDuration());
            }
        }
        assertEquals(2, titles.size());
        assertTrue(titles.contains("First Song/200000"));
        assertEquals(2, ScanManager.getInstance().queryLibraryInfo(Collections.singletonList(folder.getAbsolutePath())).songCount);
    }
}
