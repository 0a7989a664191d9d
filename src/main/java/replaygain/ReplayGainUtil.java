/*
 * Loads at most the first HEAD_SIZE bytes of the file and treats them as text. It scans them with
 * one regex for a track or album gain name followed by a number and "dB". The first value of each
 * kind wins. It returns null when the path is null, the file cannot be read or neither tag is
 * found.
 */
package replaygain;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.AppConfig;

/**
 * Reads REPLAYGAIN_TRACK_GAIN / REPLAYGAIN_ALBUM_GAIN from the tags at the head of an audio file
 * (ID3v2 TXXX frames, Vorbis / FLAC comments and APE items all keep them as plain text there).
 */
public abstract class ReplayGainUtil {
    /**
     * 256 KiB; gain tags that begin beyond this point are never seen.
     */
    private static final int HEAD_SIZE = 256 * 1024;
    /**
     * Group 1 tells track from album, and group 2 is the signed number. The name may be followed
     * by NUL bytes or '=', so "REPLAYGAIN_TRACK_GAIN=-6.48 dB" gives TRACK and -6.48.
     */
    private static final Pattern GAIN = Pattern.compile(
            "REPLAYGAIN_(TRACK|ALBUM)_GAIN[\\x00=]*\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*dB", Pattern.CASE_INSENSITIVE);

    public static ReplayGainInfo getReplayGainInfo(String path) {
        if (path == null) {
            return null;
        }
        byte[] head = new byte[HEAD_SIZE];
        int length = 0;
        try (InputStream in = new FileInputStream(path)) {
            int read;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or read reports end of file.
            while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
                length += read;
            }
        } catch (IOException e) {
            AppConfig.logError("ReplayGainUtil", e);
            return null;
        }
        float track = Float.NaN;
        float album = Float.NaN;
        // ISO-8859-1 maps every byte to exactly one char, so binary data around the tags decodes
        // without error.
        Matcher matcher = GAIN.matcher(new String(head, 0, length, StandardCharsets.ISO_8859_1));
        while (matcher.find()) {
            float gain = Float.parseFloat(matcher.group(2));
            if ("TRACK".equalsIgnoreCase(matcher.group(1))) {
                // A later duplicate of the same tag is ignored.
                if (Float.isNaN(track)) {
                    track = gain;
                }
            } else if (Float.isNaN(album)) {
                album = gain;
            }
        }
        if (Float.isNaN(track) && Float.isNaN(album)) {
            return null;
        }
        // A tag that was not found stays NaN, and ReplayGainInfo.getGain then falls back to the
        // other one.
        return new ReplayGainInfo(track, album);
    }
}
