package replaygain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReplayGainUtilTest {
    @Test
    public void readsTheGainTagsAndFallsBackToTheOther() throws Exception {
        File file = File.createTempFile("gain", ".mp3");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // an ID3v2 TXXX frame keeps description and value apart with a 0 byte
            out.write("ID3\u0003\u0000TXXX\u0000REPLAYGAIN_TRACK_GAIN\u0000-6.50 dB\u0000".getBytes(StandardCharsets.ISO_8859_1));
        }
        ReplayGainInfo info = ReplayGainUtil.getReplayGainInfo(file.getPath());
        assertEquals(-6.5f, info.getGain(1), 0.001f);
        assertEquals(-6.5f, info.getGain(2), 0.001f);
        assertNull(ReplayGainUtil.getReplayGainInfo(file.getPath() + ".missing"));
    }
}
