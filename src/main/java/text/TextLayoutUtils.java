package text;

import android.content.Context;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.database.Cursor;

import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.color.StoragePaths;

/**
 * Text helpers of the lyric code: number parsing for time tags, breaking text into lines that fit
 * a width, and the lyric files on the device.
 */
public final class TextLayoutUtils {

    private TextLayoutUtils() {
    }

    /** The value of a decimal digit, or -1. */
    public static int digitValue(char c) {
        return c >= '0' && c <= '9' ? c - '0' : -1;
    }

    /** A non-negative decimal number, or -1 when the text is not one. */
    public static int parseInt(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.length() > 9) {
            return -1;
        }
        int value = 0;
        for (int i = 0; i < trimmed.length(); i++) {
            int digit = digitValue(trimmed.charAt(i));
            if (digit == -1) {
                return -1;
            }
            value = value * 10 + digit;
        }
        return value;
    }

    /**
     * Breaks text into lines no wider than width (at its line breaks, then where a line is too wide);
     * with breakAtSpaces, a too-wide line is broken at its last space that fits.
     */
    public static void split(Paint paint, String text, int width, List lines, boolean breakAtSpaces) {
        if (text == null || width <= 0) {
            return;
        }
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph.trim();
            while (!rest.isEmpty()) {
                int count = paint.breakText(rest, true, width, null);
                if (count <= 0) {
                    count = 1;
                }
                if (count < rest.length() && breakAtSpaces) {
                    int space = rest.lastIndexOf(' ', count);
                    if (space > 0) {
                        count = space;
                    }
                }
                lines.add(rest.substring(0, count).trim());
                rest = rest.substring(count).trim();
            }
        }
    }

    /** Where the lyric of a music is saved: its lyric file, else a file named after name in the lyrics folder. */
    public static String resolveLyricPath(Music music, String name) {
        String lyricPath = music.getLyricPath();
        if (lyricPath != null && !lyricPath.isEmpty()) {
            return lyricPath;
        }
        String fileName = new File(name).getName();
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            fileName = fileName.substring(0, dot);
        }
        return new File(StoragePaths.lyricsDir, fileName + ".lrc").getPath();
    }

    /** Writes a lyric file as UTF-8; returns whether it was written. */
    public static boolean writeLyric(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The lyric files that may belong to a music: its own, and those named after the music in its folder and the lyrics folder. */
    public static List<LyricFile> getMusicLyrics(Music music) {
        Set<File> files = new LinkedHashSet<>();
        if (music.getLyricPath() != null && new File(music.getLyricPath()).isFile()) {
            files.add(new File(music.getLyricPath()));
        }
        String baseName = new File(music.getPath()).getName();
        int dot = baseName.lastIndexOf('.');
        if (dot > 0) {
            baseName = baseName.substring(0, dot);
        }
        String[] names = {baseName, music.getTitle()};
        File[] dirs = {new File(music.getPath()).getParentFile(), new File(StoragePaths.lyricsDir)};
        for (File dir : dirs) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                String childName = child.getName().toLowerCase(Locale.ROOT);
                for (String name : names) {
                    if (name != null && child.isFile() && childName.equals(name.toLowerCase(Locale.ROOT) + ".lrc")) {
                        files.add(child);
                    }
                }
            }
        }
        List<LyricFile> lyrics = new ArrayList<>();
        for (File file : files) {
            lyrics.add(new LyricFile(file));
        }
        return lyrics;
    }

    /** Every .lrc file the media store knows of, and those in the lyrics folder. */
    public static List<LyricFile> getAllLyrics(Context context) {
        Set<File> files = new LinkedHashSet<>();
        File[] saved = new File(StoragePaths.lyricsDir).listFiles();
        if (saved != null) {
            for (File file : saved) {
                if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".lrc")) {
                    files.add(file);
                }
            }
        }
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.lrc"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                if (file.isFile()) {
                    files.add(file);
                }
            }
        } catch (RuntimeException e) {
            // the media store may refuse the query (no permission): the lyrics folder is still listed
        }
        List<LyricFile> lyrics = new ArrayList<>();
        for (File file : files) {
            lyrics.add(new LyricFile(file));
        }
        return lyrics;
    }
}
