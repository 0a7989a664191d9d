/*
 * Checks how PathUtils splits a path into file and folder names, that an empty path gives a null
 * file name, and that hashes match for paths differing only in letter case.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {
    @Test
    public void namesFileAndFolderOfAPath() {
        assertEquals("song.mp3", PathUtils.getFileName("/sdcard/Music/song.mp3"));
        assertEquals("Music", PathUtils.getParentName("/sdcard/Music/song.mp3"));
        // An empty path is expected to give null, not an empty name.
        assertNull(PathUtils.getFileName(""));
        // The two paths differ only in case, so the hash is expected to ignore case.
        assertEquals(PathUtils.pathHashCode("/sdcard/MUSIC/a.mp3"), PathUtils.pathHashCode("/sdcard/music/a.mp3"));
    }
}
