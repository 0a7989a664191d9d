/*
 * Tells the kind of media a file holds from its extension, ignoring case. A table filled once at
 * class load maps each extension to a shared instance with a kind code and MIME type, and of()
 * only reads it. Unknown or missing extensions give one shared OTHER, so callers such as
 * FileScanner can compare type without null checks.
 */
package media;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The kind of media a file holds, told by its extension: 1 audio, 2 video, 4 image, 0 anything else.
 */
public final class MediaFileType {

    private static final Map<String, MediaFileType> TYPES = new HashMap<>();
    private static final MediaFileType OTHER = new MediaFileType(0, null);

    static {
        add(1, "audio/mpeg", "mp3", "mpga");
        add(1, "audio/mp4", "m4a", "aac");
        add(1, "audio/ogg", "ogg", "oga", "opus");
        add(1, "audio/flac", "flac");
        add(1, "audio/x-wav", "wav");
        add(1, "audio/amr", "amr");
        add(1, "audio/x-ms-wma", "wma");
        add(1, "audio/ape", "ape");
        add(1, "audio/aiff", "aiff", "aif");
        add(1, "audio/midi", "mid", "midi");
        add(2, "video/mp4", "mp4", "m4v");
        add(2, "video/3gpp", "3gp");
        add(2, "video/x-matroska", "mkv");
        add(2, "video/webm", "webm");
        add(4, "image/jpeg", "jpg", "jpeg");
        add(4, "image/png", "png");
        add(4, "image/gif", "gif");
        add(4, "image/webp", "webp");
        add(4, "image/bmp", "bmp");
    }

    public final int type;
    public final String mimeType;

    private MediaFileType(int type, String mimeType) {
        this.type = type;
        this.mimeType = mimeType;
    }

    /**
     * Each call makes one instance, and every extension passed in that call maps to it.
     */
    private static void add(int type, String mimeType, String... extensions) {
        MediaFileType fileType = new MediaFileType(type, mimeType);
        for (String extension : extensions) {
            TYPES.put(extension, fileType);
        }
    }

    public static MediaFileType of(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, as in /a.b/song, so that name gives
        // OTHER.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return OTHER;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language, so Song.MP3 finds
        // the mp3 entry.
        MediaFileType fileType = TYPES.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return fileType != null ? fileType : OTHER;
    }
}
