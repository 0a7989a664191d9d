package data;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;

import com.prisario.music.entity.Music;

import java.io.File;

import util.AppConfig;
import util.IntParser;

/**
 * Reads what an audio file says about itself (tags, length, format) through MediaMetadataRetriever.
 */
public class MusicInfoReader {

    private static final MusicInfoReader INSTANCE = new MusicInfoReader();

    private volatile boolean enabled = true;

    public static MusicInfoReader getInstance() {
        return INSTANCE;
    }

    /** Whether the audio format of songs is read (it is shown as the quality logo and in the song details). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The song's bitrate (bps) and sample rate (Hz); -1 where unknown. */
    public int[] readAudioFormat(Music music) {
        int[] format = {-1, -1};
        if (!enabled) {
            return format;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.getPath());
            format[0] = IntParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), -1);
            format[1] = IntParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE), -1);
        } catch (Exception e) {
            AppConfig.logError("MusicInfoReader", e);
        } finally {
            release(retriever);
        }
        return format;
    }

    /**
     * Reads an audio file into a row of the library (the musictbl columns); null when the file has no audio.
     * Missing tags fall back to the file name for the title and "Unknown" for the rest.
     */
    public ContentValues readMusic(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == null
                    && retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null) {
                return null;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            ContentValues values = new ContentValues();
            values.put("path", file.getAbsolutePath());
            values.put("folder_path", file.getParent());
            values.put("title", orDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    dot > 0 ? name.substring(0, dot) : name));
            values.put("artist", orDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST), "Unknown"));
            values.put("album", orDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), "Unknown"));
            values.put("genres", orDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE), "Unknown"));
            values.put("year", IntParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR), 0));
            // "3/12": the track number comes first
            String track = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
            values.put("track", IntParser.parseInt(track == null ? null : track.split("/")[0].trim(), 0));
            values.put("duration", IntParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0));
            values.put("bitrate", IntParser.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), 0));
            values.put("size", file.length());
            values.put("date_modified", file.lastModified());
            return values;
        } catch (Exception e) {
            AppConfig.logError("MusicInfoReader", e);
            return null;
        } finally {
            release(retriever);
        }
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            AppConfig.logError("MusicInfoReader", e);
        }
    }
}
