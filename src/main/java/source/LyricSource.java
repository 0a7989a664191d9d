/*
 * Opens the file through a pushback stream that can hold three bytes. It reads up to three bytes
 * to check for the UTF-8 byte order mark EF BB BF. Anything else is pushed back so the reader sees
 * the whole text. The caller closes the reader.
 */
package source;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

/**
 * A lyric file to be parsed; read as UTF-8 (a byte order mark is skipped).
 */
public class LyricSource {

    private final File file;

    public LyricSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public BufferedReader openReader() throws IOException {
        PushbackInputStream in = new PushbackInputStream(new FileInputStream(file), 3);
        byte[] bom = new byte[3];
        // A file shorter than three bytes never counts as having a mark.
        int read = in.read(bom, 0, 3);
        boolean hasBom = read == 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF;
        // The read > 0 check skips unread when read returns -1 on an empty file.
        if (!hasBom && read > 0) {
            in.unread(bom, 0, read);
        }
        InputStream stream = in;
        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }
}
