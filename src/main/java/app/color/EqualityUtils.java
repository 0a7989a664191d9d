package app.color;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import backup.BackupInfo;
import com.prisario.music.entity.MusicSet;
import folder.tree.FolderNode;
import util.AppConfig;
import util.AppContext;

/** The app's preset music sets, their titles and texts, and a music set as text (for shortcuts). */
public final class EqualityUtils {

    private EqualityUtils() {
    }

    /** All songs. */
    public static MusicSet getDefaultMusicSet(Context context) {
        return createSet(-1, context.getString(R.string.all_songs));
    }

    public static MusicSet createFavoriteSet(Context context) {
        return createSet(1, context.getString(R.string.set_favorites));
    }

    public static MusicSet createRecentSet(Context context) {
        return createSet(-2, context.getString(R.string.set_recently_played));
    }

    public static MusicSet createAddedSet(Context context) {
        return createSet(-3, context.getString(R.string.set_recently_added));
    }

    public static MusicSet createDirectorySet(Context context) {
        return createSet(-16, context.getString(R.string.music_directory));
    }

    public static MusicSet createHiddenFoldersSet(Context context) {
        return createSet(-14, context.getString(R.string.hidden_folders));
    }

    private static MusicSet createSet(int id, String name) {
        MusicSet set = new MusicSet(id);
        set.setName(name);
        return set;
    }

    /** The name shown for a set: a folder set (whose name is its path) shows the folder's name. */
    public static String getTitle(MusicSet set) {
        if (set.getId() == -6 && set.getName() != null) {
            return new File(set.getName()).getName();
        }
        return set.getName();
    }

    /** Whether the user may pick the order of the set's songs (not for the history, added, most played and queue lists). */
    public static boolean isSortable(MusicSet set) {
        int id = set.getId();
        return id != -2 && id != -3 && id != -9 && id != -11;
    }

    /** Albums, artists and genres have their own tag editors. */
    public static boolean canEditTags(MusicSet set) {
        int id = set.getId();
        return id == -4 || id == -5 || id == -8;
    }

    /** "N songs". */
    public static String formatCount(int count) {
        return AppContext.getInstance().getContext().getResources()
                .getQuantityString(R.plurals.plurals_song, count, count);
    }

    /** The set's artist (when it has one) and its song count. */
    public static String formatInfo(MusicSet set) {
        String count = formatCount(set.getCount());
        String artist = set.getArtist();
        return artist == null || artist.isEmpty() ? count : artist + " · " + count;
    }

    /** The folder's subfolder and song counts. */
    public static String describeFolder(FolderNode node) {
        Context context = AppContext.getInstance().getContext();
        int folders = node.getFolderCount();
        String songs = formatCount(node.getMusicCount());
        return folders > 0 ? folders + " " + context.getString(R.string.folders) + ", " + songs : songs;
    }

    /** The backup's playlist and song counts. */
    public static String describe(BackupInfo info) {
        return AppContext.getInstance().getContext().getString(R.string.backup_describe,
                info.getPlaylists().size(), formatCount(info.getMusicCount()));
    }

    /** The set as text: id, name, path, artist and song count. */
    public static String encodeMusicSet(MusicSet set) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", set.getId());
            json.put("name", set.getName());
            json.put("path", set.getPath());
            json.put("artist", set.getArtist());
            json.put("count", set.getCount());
            return json.toString();
        } catch (JSONException e) {
            AppConfig.logError("EqualityUtils", e);
            return null;
        }
    }

    /** The set written by encodeMusicSet, or null when the text is not one. */
    public static MusicSet parseMusicSet(String data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            MusicSet set = new MusicSet(json.getInt("id"));
            set.setName(json.optString("name", null));
            set.setPath(json.optString("path", null));
            set.setArtist(json.optString("artist", null));
            set.setMusicCount(json.optInt("count"));
            return set;
        } catch (JSONException e) {
            AppConfig.logError("EqualityUtils", e);
            return null;
        }
    }
}
