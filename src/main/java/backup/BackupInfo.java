package backup;

import java.util.ArrayList;
import java.util.List;

/** One playlist backup file: its name, date and the playlists it holds (each a name and song paths). */
public class BackupInfo {
    private final String path;
    private final String name;
    private final long date;
    private final List<Playlist> playlists = new ArrayList<>();

    /** A playlist of a backup: its name and the paths of its songs. */
    public static class Playlist {
        public final String name;
        public final List<String> paths = new ArrayList<>();

        public Playlist(String name) {
            this.name = name;
        }
    }

    public BackupInfo(String path, String name, long date) {
        this.path = path;
        this.name = name;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    /** The number of songs in all its playlists. */
    public int getMusicCount() {
        int count = 0;
        for (Playlist playlist : playlists) {
            count += playlist.paths.size();
        }
        return count;
    }
}
