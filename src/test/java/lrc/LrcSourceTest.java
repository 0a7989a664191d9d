/*
 * Parses lyric text from a temporary file with LrcParser and wraps the result in LrcSource. It
 * then checks line lookup by playback position and the fallback for text without time tags.
 */
package lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.lyrics.LrcParser;
import source.LyricSource;

@RunWith(RobolectricTestRunner.class)
public class LrcSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LrcSource parse(String content) throws Exception {
        // TemporaryFolder gives each test a fresh folder, so the fixed file name does not clash.
        File file = folder.newFile("song.lrc");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new LrcSource(new LrcParser().parse(new LyricSource(file)));
    }

    @Test
    public void findsTheTimedLineOfAPosition() throws Exception {
        LrcSource source = parse("\uFEFF[ti:Song]\n[offset:500]\n[00:10.50][01:00.00]Chorus\n[00:05.2]Start\n");
        assertEquals(0, source.getType());
        // The two tags on the Chorus line make two lines, with Start sorted before them; ti and
        // offset add none.
        assertEquals(3, source.getLineCount());
        assertNull(source.findLine(4000, false));
        // With true, a position before the first line still gets the first line.
        assertEquals("Start", source.findLine(4000, true).getText());
        assertEquals("Start", source.findLine(9999, false).getText());
        assertEquals("Chorus", source.findLine(10000, false).getText());
        assertEquals(2, source.findLineIndex(59500));
    }

    @Test
    public void keepsTextWithoutTimeTagsAsPlainText() throws Exception {
        LrcSource source = parse("first line\nsecond line\n");
        assertEquals(LrcSource.TYPE_PLAIN_TEXT, source.getType());
        assertEquals("first line\nsecond line\n", source.getLine(0).getText());
    }
}
