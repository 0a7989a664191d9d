/*
 * Keeps the music library in one SQLite database, reached through a singleton that is made on
 * first use. Reads build SQL from fixed fragments, the visible-song filter and the song columns
 * with a computed favourite flag. They turn rows into Music and MusicSet objects through readers
 * that accept missing columns. Many writes end by posting one coalesced media-changed event to the
 * main thread. No song row is ever deleted: leaving the library sets source_type to 0 and a delete
 * time, and set -15 lists those songs. Artists, albums, folders and genres are grouped from song
 * columns on each query; only their artwork is stored.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.playlist.TrackLimit;

import com.prisario.music.entity.Effect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.AppConfig;
import util.AppContext;
import util.IoUtils;

import event.MediaChangedEvent;

/**
 * The music library on SQLite: songs (musictbl), playlists (settbl, with their songs in setmusictbl; set 1 is
 * the favourites, set -9 the saved play queue), hidden folders, the artwork chosen for artists, albums, genres
 * and folders, and the equalizer effects.
 */
public class MusicDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "music.db";
    private static final int DATABASE_VERSION = 1;

    /** Songs shown in the library: not removed from it, not hidden, not in a hidden folder. */
    private static final String VISIBLE = "m.source_type = 1 AND m.hidden = 0"
            + " AND m.folder_path NOT IN (SELECT path FROM hidefoldertbl)";

    /**
     * Every song query selects these columns so readMusic can read a favourite column. It is 1
     * when the song's id is in set 1 and 0 otherwise, computed per row, so callers need no join of
     * their own.
     */
    private static final String MUSIC_COLUMNS = "m.*, EXISTS (SELECT 1 FROM setmusictbl f"
            + " WHERE f.set_id = 1 AND f.music_id = m._id) AS favorite";

    /**
     * Created under the class lock by getInstance, so all callers share one helper and its
     * connection.
     */
    private static MusicDatabase instance;

    private SQLiteDatabase openedDatabase;
    /**
     * Counts the openDatabase callers not yet matched by closeDatabase.
     */
    private int openCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so notifyMediaChanged can remove a pending post of it before posting
     * again.
     */
    private final Runnable mediaChanged = () -> AudioController.getInstance().notifyMessage(new MediaChangedEvent());

    private MusicDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized MusicDatabase getInstance() {
        if (instance == null) {
            instance = new MusicDatabase(AppContext.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE, so insert's CONFLICT_IGNORE returns -1 for a file already known, and
        // saveScannedMusics can key its updates by path. source_type 1 means in the library;
        // delete_time records when a song left it.
        db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " album TEXT, path TEXT UNIQUE, folder_path TEXT, genres TEXT, year INTEGER DEFAULT 0,"
                + " track INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, size INTEGER DEFAULT 0,"
                + " date INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, bitrate INTEGER DEFAULT 0,"
                + " lyric_path TEXT, cover_path TEXT, lrc_offset INTEGER DEFAULT 0, play_count INTEGER DEFAULT 0,"
                + " last_played INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0, source_type INTEGER DEFAULT 1,"
                + " delete_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE settbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER DEFAULT 0,"
                + " artwork TEXT, date INTEGER DEFAULT 0)");
        // The composite key allows each song once per set, which addMusicsToSet and saveSetMusics
        // rely on to skip repeats; sort holds the position within the set.
        db.execSQL("CREATE TABLE setmusictbl (set_id INTEGER, music_id INTEGER, sort INTEGER DEFAULT 0,"
                + " date INTEGER DEFAULT 0, PRIMARY KEY (set_id, music_id))");
        db.execSQL("CREATE TABLE hidefoldertbl (path TEXT PRIMARY KEY)");
        // One artwork per (type, name). The type is a negative set id (-4, -5, -6, -8) and the
        // name is the artist, album, genre or folder path; saveSetArtwork replaces rows on this
        // key.
        db.execSQL("CREATE TABLE setartworktbl (type INTEGER, name TEXT, path TEXT, PRIMARY KEY (type, name))");
        // As saveEffects writes them, preset_index holds the band style (0 five bands, 1 ten) and
        // type holds the effect (1 custom, 2 on the presets). bands is a comma-separated list of
        // levels.
        db.execSQL("CREATE TABLE effecttbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER,"
                + " preset_index INTEGER, enabled INTEGER, bands TEXT)");
        ContentValues favorite = new ContentValues();
        // The favourites playlist gets the fixed id 1, which deleteMusicSets and
        // getMusicSets(boolean) test for. AUTOINCREMENT then gives user playlists ids from 2 on.
        favorite.put("_id", 1);
        favorite.put("name", "Favorite");
        favorite.put("date", System.currentTimeMillis());
        db.insert("settbl", null, favorite);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database for a caller that works on it directly; each call is paired with closeDatabase(). */
    public synchronized SQLiteDatabase openDatabase() {
        // The counter rises on every call. A database is fetched only when the count had been zero
        // (or none is held); otherwise the same object is handed back.
        if (openCount++ == 0 || openedDatabase == null) {
            openedDatabase = getWritableDatabase();
        }
        return openedDatabase;
    }

    public synchronized void closeDatabase() {
        // Only lowers the count and never below zero, so an extra close has no effect; the
        // connection itself is not closed here.
        if (openCount > 0) {
            openCount--;
        }
    }

    /** Tells the open lists that the library changed, once for the writes made before the main thread runs. */
    private void notifyMediaChanged() {
        // Removing first and posting again leaves one pending event, queued behind the latest
        // write.
        mainHandler.removeCallbacks(mediaChanged);
        mainHandler.post(mediaChanged);
    }

    // ---------------------------------------------------------------- songs

    private static Music readMusic(Cursor cursor) {
        // Each field is read by column name through getString and getLong, which give null or 0
        // for columns a query did not select, so one reader serves every song query.
        Music music = new Music(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        music.setTitle(getString(cursor, "title"));
        music.setArtist(getString(cursor, "artist"));
        music.setAlbum(getString(cursor, "album"));
        music.setPath(getString(cursor, "path"));
        music.setGenres(getString(cursor, "genres"));
        long duration = getLong(cursor, "duration");
        music.setDuration(duration);
        // the player, the widgets and the lists read a song's length from its track number
        music.setTrackNumber((int) duration);
        long size = getLong(cursor, "size");
        music.setSize(size);
        // the song lists and details read a song's file size from its date added, and the date it was added from
        // its last played (the duplicate finder shows and orders by it too)
        music.setDateAdded(size);
        music.setLastPlayed(getLong(cursor, "date"));
        music.setModifiedTime(getLong(cursor, "date_modified"));
        music.setBitrate((int) getLong(cursor, "bitrate"));
        music.setLyricPath(getString(cursor, "lyric_path"));
        music.setCoverPath(getString(cursor, "cover_path"));
        // the lyric views read a song's lyric offset from its album id
        music.setAlbumId((int) getLong(cursor, "lrc_offset"));
        music.setPlayCount((int) getLong(cursor, "play_count"));
        music.setHidden(getLong(cursor, "hidden") != 0);
        music.setSourceType((int) getLong(cursor, "source_type"));
        // The delete time travels in the playback position. updateMusicRecord writes it back from
        // there, and set -15 orders by it.
        music.setPlaybackPosition(getLong(cursor, "delete_time"));
        boolean favorite = getLong(cursor, "favorite") != 0;
        music.setFavorite(favorite);
        // The state mirrors the favourite flag: 1 for a favourite, 0 otherwise.
        music.setState(favorite ? 1 : 0);
        return music;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column the query did not select gives null instead of an exception; a SQL NULL in a
        // selected column also reads as null.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column the query did not select gives 0. SQLite cursors also read NULL as 0, as with
        // SUM over no rows in querySets.
        return index < 0 ? 0 : cursor.getLong(index);
    }

    // A new song's row. Its one caller, the audio editor's clip, carries (as readMusic reads them back) its length
    // in the track number and the file's date in the last played; its size is the one the saved file got.
    private static ContentValues toValues(Music music) {
        ContentValues values = new ContentValues();
        values.put("title", music.getTitle());
        values.put("artist", music.getArtist());
        values.put("album", music.getAlbum());
        values.put("path", music.getPath());
        // folder_path is the file's parent, e.g. /sdcard/Music for /sdcard/Music/a.mp3; folder
        // sets group by this value and hidden folders match it.
        values.put("folder_path", new File(music.getPath()).getParent());
        values.put("genres", music.getGenres());
        values.put("duration", music.getTrackNumber());
        values.put("size", music.getSize());
        values.put("date", music.getLastPlayed());
        values.put("date_modified", music.getDateModified());
        values.put("bitrate", music.getBitrate());
        return values;
    }

    private ArrayList<Music> queryMusicList(String sql, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A failing query is logged, and the rows read before the failure are returned;
            // callers get a possibly empty list, never an exception.
            cursor = getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(readMusic(cursor));
            }
        } catch (Exception e) {
            AppConfig.logError("MusicDatabase", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return list;
    }

    private long queryLong(String sql, String... args) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            // Returns the first column of the first row. No row, a NULL or a failure all give 0,
            // which callers such as isPathInUse read as none.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            AppConfig.logError("MusicDatabase", e);
            return 0;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /** The ORDER BY of a song list, from the sort chosen for the set. */
    private static String musicOrder(int setId, boolean inSetTable) {
        // Style and direction are stored per set id, so each list keeps its own order.
        String style = MusicPreferences.getInstance().getSortStyle(setId);
        String column;
        if ("artist".equals(style)) {
            column = "m.artist COLLATE NOCASE";
        } else if ("album".equals(style)) {
            column = "m.album COLLATE NOCASE";
        } else if ("date".equals(style)) {
            column = "m.date";
        } else if ("duration".equals(style)) {
            column = "m.duration";
        } else if ("folder_name".equals(style)) {
            column = "m.folder_path COLLATE NOCASE";
        } else if ("size".equals(style)) {
            column = "m.size";
        } else if ("track".equals(style)) {
            column = "m.track";
        } else if ("year".equals(style)) {
            column = "m.year";
        } else if ("sort".equals(style) && inSetTable) {
            // s.sort exists only when the query joins setmusictbl as s, so elsewhere a sort by
            // position falls back to title.
            column = "s.sort";
        } else {
            column = "m.title COLLATE NOCASE";
        }
        // Example: style date with reverse on gives " ORDER BY m.date DESC"; an unknown style with
        // reverse off gives " ORDER BY m.title COLLATE NOCASE".
        return " ORDER BY " + column + (MusicPreferences.getInstance().isSortReverse(setId) ? " DESC" : "");
    }

    public ArrayList<Music> getMusicList(MusicSet set) {
        int id = set.getId();
        // A missing name is matched as an empty string because rawQuery's selection arguments
        // cannot be null; the name queries then find no rows.
        String name = set.getName() == null ? "" : set.getName();
        // Playlists (positive ids) and the saved queue (-9) are read through setmusictbl. The
        // queue keeps hidden songs and always uses its stored order; playlists drop hidden songs
        // and follow the chosen sort.
        if (id > 0 || id == -9) {
            return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM setmusictbl s JOIN musictbl m ON m._id = s.music_id"
                    + " WHERE s.set_id = ? AND m.source_type = 1" + (id == -9 ? "" : " AND m.hidden = 0")
                    + (id == -9 ? " ORDER BY s.sort" : musicOrder(id, true)), String.valueOf(id));
        }
        switch (id) {
            case -4:
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + " AND m.artist = ?" + musicOrder(id, false), name);
            case -5:
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + " AND m.album = ?" + musicOrder(id, false), name);
            case -6:
                // The folder list skips VISIBLE's hidden-folder test, so opening a hidden folder
                // still lists its songs; hidden songs and removed ones stay out.
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE m.source_type = 1"
                        + " AND m.hidden = 0 AND m.folder_path = ?" + musicOrder(id, false), folderOf(set));
            case -8:
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + " AND m.genres = ?" + musicOrder(id, false), name);
            default:
                // Any other id goes to the name-free lists. getMusicList(int) sends positive ids
                // and -9 back here, and the first branch handles them, so the two methods do not
                // call each other in a loop.
                return getMusicList(id);
        }
    }

    /** The songs of a set that needs no name: -1 all, -2 recently played, -3 recently added, -11 most played,
     * -15 removed from the library, -16 every song of the library, -18 the songs hidden one by one. */
    public ArrayList<Music> getMusicList(int setId) {
        switch (setId) {
            case -2:
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + " AND m.last_played > 0 ORDER BY m.last_played DESC LIMIT " + TrackLimit.getLimit());
            case -3:
                // The inner query takes the N songs added most recently; the outer one reorders
                // just those by the chosen sort. With a limit of 100 sorted by title, the result
                // is the 100 newest songs in title order.
                return queryMusicList("SELECT * FROM (SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + " ORDER BY m.date DESC LIMIT " + TrackLimit.getLimit() + ") m" + musicOrder(setId, false));
            case -11:
                // Songs never played are left out, so the list can be shorter than the limit.
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + " AND m.play_count > 0 ORDER BY m.play_count DESC LIMIT " + TrackLimit.getLimit());
            case -15:
                // Removed songs are listed whatever their hidden flags, the latest removal first.
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE m.source_type = 0"
                        + " ORDER BY m.delete_time DESC");
            case -16:
                // Every song in the library, hidden ones included, ordered by path;
                // removeMissingMusics walks this list.
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE m.source_type = 1"
                        + " ORDER BY m.path");
            case -18:
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE m.source_type = 1"
                        + " AND m.hidden = 1 ORDER BY m.title COLLATE NOCASE");
            default:
                if (setId > 0 || setId == -9) {
                    return getMusicList(new MusicSet(setId));
                }
                // Any other id, -1 included, lists every visible song, sorted as chosen for -1.
                return queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE " + VISIBLE
                        + musicOrder(-1, false));
        }
    }

    /** The songs again as the library holds them now, in the given order; songs no longer in it are left out. */
    public ArrayList<Music> loadMusicList(List list) {
        ArrayList<Music> result = new ArrayList<>();
        for (Object o : list) {
            // One query per element keeps the caller's order, and each element must be a Music. A
            // song that is removed or gone from the table yields no row and is skipped; hidden
            // songs stay, since only source_type is tested.
            ArrayList<Music> found = queryMusicList("SELECT " + MUSIC_COLUMNS + " FROM musictbl m WHERE m._id = ?"
                    + " AND m.source_type = 1", String.valueOf(((Music) o).getId()));
            result.addAll(found);
        }
        return result;
    }

    public boolean hasMusics(int setId) {
        // Runs the whole list query to answer, so the cost grows with the set.
        return !getMusicList(setId).isEmpty();
    }

    public int getMusicIdByPath(String path) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT _id FROM musictbl WHERE path = ? AND source_type = 1",
                    new String[]{path});
            // Gives -1 when no song in the library has this path; removed songs (source_type 0)
            // are not found. Query failures are not caught here.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /** Adds a song to the library; returns its id, or -1. */
    public long insert(Music music) {
        ContentValues values = toValues(music);
        // A new song always starts in the library.
        values.put("source_type", 1);
        long id = getWritableDatabase().insertWithOnConflict("musictbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // -1 means the path was already in the table or the insert failed; then the Music keeps
        // its old id and no event is posted.
        if (id != -1) {
            music.setId((int) id);
            notifyMediaChanged();
        }
        return id;
    }

    /**
     * Writes what a scan read from the files (rows from MusicInfoReader): new songs are added, known ones get
     * their tags again, keeping their play counts, favourites and hidden flags. Returns how many were new.
     */
    public int saveScannedMusics(List<ContentValues> rows, long scanTime) {
        SQLiteDatabase db = getWritableDatabase();
        int added = 0;
        db.beginTransaction();
        try {
            for (ContentValues values : rows) {
                // The key is the path, and an update writes only the columns in the row, so play
                // counts and hidden flags survive. A path with no row is inserted, and only then
                // is its date added set to the scan time.
                if (db.update("musictbl", values, "path = ?", new String[]{values.getAsString("path")}) == 0) {
                    values.put("date", scanTime);
                    db.insert("musictbl", null, values);
                    added++;
                }
            }
            // The whole batch commits together, so a failure part way writes none of it. This
            // method posts no change event.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    /** Removes from the library the songs under the folders whose files are gone; returns how many. */
    public int removeMissingMusics(List<String> folders) {
        SQLiteDatabase db = getWritableDatabase();
        int removed = 0;
        for (Music music : getMusicList(-16)) {
            // Each song in the library whose file is gone under the given folders gets its own
            // update. This is a soft removal: the song moves to set -15.
            if (isUnder(music.getPath(), folders) && !new File(music.getPath()).exists()) {
                ContentValues values = new ContentValues();
                values.put("source_type", 0);
                values.put("delete_time", System.currentTimeMillis());
                removed += db.update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
            }
        }
        return removed;
    }

    private static boolean isUnder(String path, List<String> folders) {
        // With no folders given, every path counts as under them.
        if (folders == null || folders.isEmpty()) {
            return true;
        }
        for (String folder : folders) {
            // The added slash keeps prefixes to whole folders: for folder /music, /music/a.mp3
            // matches but /music2/a.mp3 does not.
            String prefix = folder.endsWith("/") ? folder : folder + "/";
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the tags of a song edited by the user. */
    public void updateMusic(Music music, int flags) {
        ContentValues values = new ContentValues();
        values.put("title", music.getTitle());
        values.put("artist", music.getArtist());
        values.put("album", music.getAlbum());
        values.put("genres", music.getGenres());
        // A null cover path clears the song's artwork.
        values.put("cover_path", music.getCoverPath());
        getWritableDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
        notifyMediaChanged();
    }

    public void updateMusicArtwork(Music music, String path) {
        ContentValues values = new ContentValues();
        values.put("cover_path", path);
        // Writes by id and posts no change event; updateMusicSetArtwork calls this once per song
        // of a set.
        getWritableDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
    }

    /** Writes whether a song is in the library (its source type) and when it left it. */
    public void updateMusicRecord(Music music) {
        ContentValues values = new ContentValues();
        // These two values carry the library state: 0 with a time moves the song to set -15, and 1
        // with 0 puts it back.
        values.put("source_type", music.getSourceType());
        values.put("delete_time", music.getPlaybackPosition());
        getWritableDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
        notifyMediaChanged();
    }

    /** Puts songs removed from the library back into it. */
    public void setMusicsRestored(List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                values.put("source_type", 1);
                values.put("delete_time", 0);
                db.update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
            }
            // All rows change in one transaction, and one event follows, with each delete time
            // reset to 0.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
    }

    public void setLyricOffset(int musicId, int offset) {
        ContentValues values = new ContentValues();
        values.put("lrc_offset", offset);
        // Writes by id and posts no event; readMusic hands the value back through the album id.
        getWritableDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(musicId)});
    }

    /** Makes the file the lyric of the song. */
    public void setLyricPath(int musicId, String path) {
        ContentValues values = new ContentValues();
        values.put("lyric_path", path);
        getWritableDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(musicId)});
    }

    /** Points the songs whose lyric is the old file at its new path (null: the file was deleted). */
    public void changeLyricPath(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("lyric_path", newPath);
        // Matches by the stored lyric path, so every song sharing that file moves together; a null
        // new path clears their lyric.
        getWritableDatabase().update("musictbl", values, "lyric_path = ?", new String[]{oldPath});
    }

    public void increasePlayCount(int musicId) {
        // The increment runs in SQL, so no read of the current count is needed; most played (set
        // -11) orders by this count.
        getWritableDatabase().execSQL("UPDATE musictbl SET play_count = play_count + 1 WHERE _id = ?",
                new Object[]{musicId});
    }

    /** Notes when a song started playing, and its length where the scan could not read it. */
    public void updatePlayRecord(int musicId, long time, int duration) {
        // Example: a row with duration 0 and a call passing 215000 stores 215000, while a row
        // already holding 200000 keeps it. last_played drives recently played (set -2).
        getWritableDatabase().execSQL("UPDATE musictbl SET last_played = ?,"
                + " duration = CASE WHEN duration <= 0 THEN ? ELSE duration END WHERE _id = ?",
                new Object[]{time, duration, musicId});
    }

    /** Takes songs out of recently played (set -2) or most played (set -11): their play time or count is cleared. */
    public void clearPlayRecord(List<Music> musics, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                // Any set id other than -2 clears the play count.
                values.put(setId == -2 ? "last_played" : "play_count", 0);
                db.update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
    }

    public void setMusicHidden(Music music, boolean hidden) {
        List<Music> list = new ArrayList<>();
        list.add(music);
        // Goes through the list version, so the object's flag and the change event are handled the
        // same way.
        setMusicsHidden(list, hidden);
    }

    public void setMusicsHidden(List<Music> musics, boolean hidden) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                values.put("hidden", hidden ? 1 : 0);
                db.update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
                // The passed objects get the new flag too, so the caller's list matches the table.
                music.setHidden(hidden);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
    }

    /** Whether a song, a playlist or a set still shows this artwork file. */
    public boolean isPathInUse(String path) {
        // Adds three counts in one query; any total above 0 means a song cover, a playlist artwork
        // or a set artwork still points at the file, e.g. 1 + 0 + 1 = 2.
        return queryLong("SELECT (SELECT COUNT(*) FROM musictbl WHERE cover_path = ?)"
                + " + (SELECT COUNT(*) FROM settbl WHERE artwork = ?)"
                + " + (SELECT COUNT(*) FROM setartworktbl WHERE path = ?)", path, path, path) > 0;
    }

    // ---------------------------------------------------------------- sets

    private static String folderOf(MusicSet set) {
        // A folder set may carry its folder in the path or only in the name. Example:
        // "/sdcard/Music/" becomes "/sdcard/Music", the form toValues stores as folder_path; "/"
        // is left as it is. With neither value the result is an empty string.
        String path = set.getPath() != null ? set.getPath() : set.getName();
        if (path != null && path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path == null ? "" : path;
    }

    /** Reads sets of the type (0: playlists, whose ids come from the rows). */
    private ArrayList<MusicSet> querySets(int type, String sql, String... args) {
        ArrayList<MusicSet> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Playlists take their id from the row. Every other kind uses the kind itself as
                // the id, so all artists share -4 and are told apart by name.
                MusicSet set = new MusicSet(type == 0 ? (int) getLong(cursor, "_id") : type);
                set.setName(getString(cursor, "name"));
                set.setMusicCount((int) getLong(cursor, "music_count"));
                set.setDuration(getLong(cursor, "duration"));
                set.setArtist(getString(cursor, "artist"));
                set.setGenre(getString(cursor, "genres"));
                set.setYear((int) getLong(cursor, "year"));
                set.setSort((int) getLong(cursor, "sort"));
                set.setArtworkPath(getString(cursor, "artwork"));
                // A folder set's path is its name, which the folder query fills from folder_path.
                set.setPath(type == -6 ? set.getName() : getString(cursor, "path"));
                list.add(set);
            }
        } catch (Exception e) {
            AppConfig.logError("MusicDatabase", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return list;
    }

    private static String groupOrder(String style, boolean reverse, String defaultColumn) {
        String column;
        // Style names map onto the aliases the set queries select; "default" maps to sort, which
        // only the playlist query selects.
        if ("music_count".equals(style) || "amount".equals(style)) {
            column = "music_count";
        } else if ("album_count".equals(style)) {
            column = "album_count";
        } else if ("max(date)".equals(style) || "date".equals(style)) {
            column = "max_date";
        } else if ("year".equals(style)) {
            column = "year";
        } else if ("artist".equals(style)) {
            column = "artist COLLATE NOCASE";
        } else if ("default".equals(style)) {
            column = "sort";
        } else {
            column = defaultColumn;
        }
        // Example: style "amount" with reverse on gives " ORDER BY music_count DESC"; an unknown
        // style uses the given default column.
        return " ORDER BY " + column + (reverse ? " DESC" : "");
    }

    /** The sets of a kind: -4 artists, -5 albums, -6 folders, -8 genres, -14 hidden folders. */
    public ArrayList<MusicSet> getMusicSets(int type) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        // The grouping column also keys the artwork lookup; any type other than -4, -5 and -6 uses
        // genres, -14 included, though its query selects no artwork.
        String column = type == -4 ? "artist" : type == -5 ? "album" : type == -6 ? "folder_path" : "genres";
        // The type is written into the SQL as a number, so each group's artwork is the
        // setartworktbl row with this type and the group's value as its name.
        String artwork = "(SELECT a.path FROM setartworktbl a WHERE a.type = " + type + " AND a.name = m." + column
                + ") AS artwork";
        switch (type) {
            case -4:
                // Each group's path is the smallest song path in it; album_count lets artists be
                // sorted by how many albums they have.
                return querySets(type, "SELECT artist AS name, artist, COUNT(*) AS music_count, SUM(duration) AS duration,"
                        + " COUNT(DISTINCT album) AS album_count, MAX(date) AS max_date, MIN(path) AS path, " + artwork
                        + " FROM musictbl m WHERE " + VISIBLE + " GROUP BY artist"
                        + groupOrder(preferences.getArtistSortStyle(), preferences.isArtistSortReverse(), "name COLLATE NOCASE"));
            case -5:
                return querySets(type, "SELECT album AS name, MIN(artist) AS artist, MIN(genres) AS genres, MAX(year) AS year,"
                        + " COUNT(*) AS music_count, SUM(duration) AS duration, MAX(date) AS max_date, MIN(path) AS path, "
                        + artwork + " FROM musictbl m WHERE " + VISIBLE + " GROUP BY album"
                        + groupOrder(preferences.getAlbumSortStyle(), preferences.isAlbumSortReverse(), "name COLLATE NOCASE"));
            case -6:
                return querySets(type, "SELECT folder_path AS name, COUNT(*) AS music_count, SUM(duration) AS duration,"
                        + " MAX(date) AS max_date, " + artwork + " FROM musictbl m WHERE " + VISIBLE + " GROUP BY folder_path"
                        + groupOrder(preferences.getFolderSortStyleName(false), preferences.isFolderSortReverse(), "name COLLATE NOCASE"));
            case -8:
                return querySets(type, "SELECT genres AS name, genres, COUNT(*) AS music_count, SUM(duration) AS duration,"
                        + " MAX(date) AS max_date, MIN(path) AS path, " + artwork + " FROM musictbl m WHERE " + VISIBLE
                        + " GROUP BY genres" + groupOrder(preferences.getString("genre_sort", "genres"),
                        preferences.getBoolean("genre_sort_reverse", false), "name COLLATE NOCASE"));
            case -14:
                // Hidden folders come out as folder sets (-6). The LEFT JOIN keeps a hidden folder
                // with no songs, with a count of 0, and hidden songs in it still count.
                return querySets(-6, "SELECT h.path AS name, COUNT(m._id) AS music_count, SUM(m.duration) AS duration"
                        + " FROM hidefoldertbl h LEFT JOIN musictbl m ON m.folder_path = h.path AND m.source_type = 1"
                        + " GROUP BY h.path ORDER BY h.path COLLATE NOCASE");
            default:
                // Any other type gives an empty list.
                return new ArrayList<>();
        }
    }

    /** The playlists, with or without the favourites (set 1). */
    public ArrayList<MusicSet> getMusicSets(boolean withFavorite) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        // The grouping sits in a subquery whose aliases, such as music_count and max_date, the
        // outer ORDER BY uses. The song join carries the library and hidden tests in its ON
        // clause, so a playlist whose songs are all hidden or removed still appears, with a count
        // of 0.
        return querySets(0, "SELECT * FROM (SELECT t._id, t.name, t.sort, t.artwork, t.date AS max_date,"
                + " COUNT(m._id) AS music_count, SUM(m.duration) AS duration FROM settbl t"
                + " LEFT JOIN setmusictbl s ON s.set_id = t._id"
                + " LEFT JOIN musictbl m ON m._id = s.music_id AND m.source_type = 1 AND m.hidden = 0"
                + (withFavorite ? "" : " WHERE t._id != 1") + " GROUP BY t._id)"
                + groupOrder(preferences.getString("playlist_sort", "default"),
                preferences.getBoolean("playlist_sort_reverse", false), "name COLLATE NOCASE"));
    }

    /** The artist's, album's or genre's set of that name, with its count; null when the library has none. */
    public MusicSet getMusicSet(int type, String name) {
        // Scans the full list of the kind, so the set carries the same count as the list screen
        // shows; a null name never matches.
        for (MusicSet set : getMusicSets(type)) {
            if (name != null && name.equals(set.getName())) {
                return set;
            }
        }
        return null;
    }

    public ArrayList<MusicSet> getAlbumsByArtist(String artist) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        // Like the album list but limited to rows by this artist; the artwork lookup is fixed to
        // albums (-5).
        return querySets(-5, "SELECT album AS name, MIN(artist) AS artist, MAX(year) AS year, COUNT(*) AS music_count,"
                + " SUM(duration) AS duration, MAX(date) AS max_date, MIN(path) AS path,"
                + " (SELECT a.path FROM setartworktbl a WHERE a.type = -5 AND a.name = m.album) AS artwork"
                + " FROM musictbl m WHERE " + VISIBLE + " AND artist = ? GROUP BY album"
                + groupOrder(preferences.getAlbumSortStyle(), preferences.isAlbumSortReverse(), "name COLLATE NOCASE"), artist);
    }

    /** Reads a set's song count, length and artwork into it. */
    public void updateMusicSet(MusicSet set) {
        // Count and length come from the same list getMusicList(set) returns: three songs of
        // 180000, 200000 and 0 ms give 3 and 380000.
        ArrayList<Music> musics = getMusicList(set);
        long duration = 0;
        for (Music music : musics) {
            duration += music.getDuration();
        }
        set.setMusicCount(musics.size());
        set.setDuration(duration);
        // Playlists keep their artwork in settbl; other sets keep it in setartworktbl by kind and
        // name, a folder by its trimmed path. With no artwork found, the set's current path stays.
        String artwork = set.getId() > 0 ? queryString("SELECT artwork FROM settbl WHERE _id = ?", String.valueOf(set.getId()))
                : loadArtworkPath(set.getId(), set.getId() == -6 ? folderOf(set) : set.getName());
        if (artwork != null) {
            set.setArtworkPath(artwork);
        }
    }

    private String queryString(String sql, String... args) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            // Gives the first column of the first row, or null. Unlike queryLong, it does not
            // catch failures.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /** Writes the user's edit of an artist, album or genre into the tags of its songs. */
    public void updateMusicSet(MusicSet set, MusicSet edited) {
        // The set's id picks the tag column: -4 artist, -5 album, anything else genres.
        String column = set.getId() == -4 ? "artist" : set.getId() == -5 ? "album" : "genres";
        ContentValues values = new ContentValues();
        values.put(column, edited.getName());
        // An album edit also writes artist, genre and year onto each of the album's songs.
        if (set.getId() == -5) {
            values.put("artist", edited.getArtist());
            values.put("genres", edited.getGenre());
            values.put("year", edited.getYear());
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Every row holding the old value changes, hidden and removed songs included, since no
            // other filter applies.
            db.update("musictbl", values, column + " = ?", new String[]{set.getName()});
            // The artwork row under the old name is dropped. A new one is saved under the new name
            // only when the edit carries an image; without one the set ends up with no stored
            // artwork.
            db.delete("setartworktbl", "type = ? AND name = ?", new String[]{String.valueOf(set.getId()), set.getName()});
            if (edited.getImagePath() != null) {
                saveSetArtwork(db, set.getId(), edited.getName(), edited.getImagePath());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
    }

    private static void saveSetArtwork(SQLiteDatabase db, int type, String name, String path) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("name", name);
        values.put("path", path);
        // REPLACE on the (type, name) key leaves at most one artwork per set.
        db.insertWithOnConflict("setartworktbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets a set's artwork; with applyAll also as the artwork of each of its songs. */
    public void updateMusicSetArtwork(MusicSet set, String path, boolean applyAll) {
        SQLiteDatabase db = getWritableDatabase();
        // Positive ids are playlists with their own artwork column; other sets get a setartworktbl
        // row keyed the way loadArtworkPath reads it.
        if (set.getId() > 0) {
            ContentValues values = new ContentValues();
            values.put("artwork", path);
            db.update("settbl", values, "_id = ?", new String[]{String.valueOf(set.getId())});
        } else {
            saveSetArtwork(db, set.getId(), set.getId() == -6 ? folderOf(set) : set.getName(), path);
        }
        set.setArtworkPath(path);
        if (applyAll) {
            // Each song is written separately, outside any transaction, and no change event is
            // posted.
            for (Music music : getMusicList(set)) {
                updateMusicArtwork(music, path);
            }
        }
    }

    public String loadArtworkPath(int type, String name) {
        // A null name is looked up as an empty string, since query arguments cannot be null.
        return queryString("SELECT path FROM setartworktbl WHERE type = ? AND name = ?", String.valueOf(type),
                name == null ? "" : name);
    }

    /** Whether the set still has songs (a playlist: still exists). */
    public boolean isSetExists(MusicSet set) {
        // A playlist exists while its row does, even when empty; -1 (all songs) always counts as
        // existing; other sets exist while they have songs to list.
        if (set.getId() > 0) {
            return queryLong("SELECT COUNT(*) FROM settbl WHERE _id = ?", String.valueOf(set.getId())) > 0;
        }
        return set.getId() == -1 || !getMusicList(set).isEmpty();
    }

    // ---------------------------------------------------------------- playlists

    public boolean isPlaylistNameExist(String name) {
        // SQLite's default comparison makes this an exact, case-sensitive match.
        return queryLong("SELECT COUNT(*) FROM settbl WHERE name = ?", name) > 0;
    }

    /** Makes a new, empty playlist at the end of the list. */
    public MusicSet insertPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The new playlist goes last: if the largest sort is 4 it gets 5, and with no rows it gets
        // 1.
        values.put("sort", queryLong("SELECT IFNULL(MAX(sort), 0) + 1 FROM settbl"));
        values.put("date", System.currentTimeMillis());
        // The id is the new row id; a failed insert gives -1.
        MusicSet set = new MusicSet((int) getWritableDatabase().insert("settbl", null, values));
        set.setName(name);
        notifyMediaChanged();
        return set;
    }

    public void renamePlaylist(MusicSet set, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().update("settbl", values, "_id = ?", new String[]{String.valueOf(set.getId())});
        notifyMediaChanged();
    }

    public void deletePlaylist(MusicSet set) {
        List<MusicSet> list = new ArrayList<>();
        list.add(set);
        // Goes through deleteMusicSets, so set 1 cannot be deleted this way either.
        deleteMusicSets(list);
    }

    /** Deletes playlists and their song lists; the favourites (set 1) stay. */
    public void deleteMusicSets(List sets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : sets) {
                String id = String.valueOf(((MusicSet) o).getId());
                // Only ids above 1 are deleted, so the favourites (1) and the negative, computed
                // sets pass through untouched; each element must be a MusicSet.
                if (((MusicSet) o).getId() > 1) {
                    db.delete("settbl", "_id = ?", new String[]{id});
                    db.delete("setmusictbl", "set_id = ?", new String[]{id});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
    }

    /** Writes the order of the playlists as the user arranged them. */
    public void updateMusicSetOrder(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < sets.size(); i++) {
                ContentValues values = new ContentValues();
                // Positions start at 1 and follow the list order, and the objects are updated to
                // match. No change event is posted.
                values.put("sort", i + 1);
                db.update("settbl", values, "_id = ?", new String[]{String.valueOf(sets.get(i).getId())});
                sets.get(i).setSort(i + 1);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds songs at the end of a playlist (those already in it stay where they are); returns how many were added. */
    public int addMusicsToSet(List musics, MusicSet set) {
        SQLiteDatabase db = getWritableDatabase();
        int added = 0;
        db.beginTransaction();
        try {
            // Numbering continues from the set's largest sort, and a repeat still uses up a
            // number. With a max of 5, adding a new song, one already in the set, and another new
            // one gives sorts 6 and 8 and returns 2.
            long sort = queryLong("SELECT IFNULL(MAX(sort), 0) FROM setmusictbl WHERE set_id = ?", String.valueOf(set.getId()));
            for (Object o : musics) {
                ContentValues values = new ContentValues();
                values.put("set_id", set.getId());
                values.put("music_id", ((Music) o).getId());
                values.put("sort", ++sort);
                values.put("date", System.currentTimeMillis());
                // The (set_id, music_id) key makes a repeat return -1, leaving the existing entry
                // and its position.
                if (db.insertWithOnConflict("setmusictbl", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    added++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
        return added;
    }

    /** Adds the songs to each of the playlists; true when any song was added. */
    public boolean addToSets(List<Music> musics, List<MusicSet> sets) {
        int added = 0;
        for (MusicSet set : sets) {
            added += addMusicsToSet(musics, set);
        }
        // The counts of all sets are summed, so true means at least one song went into at least
        // one set.
        return added > 0;
    }

    public void addFavorite(int musicId, int setId) {
        List<Music> list = new ArrayList<>();
        // addMusicsToSet reads only the song's id, so a bare Music carrying it is enough; setId
        // can be any playlist, not just 1.
        list.add(new Music(musicId));
        addMusicsToSet(list, new MusicSet(setId));
    }

    public void removeFavorite(int musicId, int setId) {
        // Takes the song out of this set only; the song stays in the library.
        getWritableDatabase().delete("setmusictbl", "set_id = ? AND music_id = ?",
                new String[]{String.valueOf(setId), String.valueOf(musicId)});
        notifyMediaChanged();
    }

    /** Stores these songs, in this order, as the songs of the set (a playlist, or -9 the play queue). */
    public void saveSetMusics(List musics, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Old entries go first, so the set ends up holding exactly this list; a song listed
            // twice keeps its first position and the later copy is ignored.
            db.delete("setmusictbl", "set_id = ?", new String[]{String.valueOf(setId)});
            int sort = 0;
            for (Object o : musics) {
                ContentValues values = new ContentValues();
                values.put("set_id", setId);
                values.put("music_id", ((Music) o).getId());
                values.put("sort", ++sort);
                values.put("date", System.currentTimeMillis());
                db.insertWithOnConflict("setmusictbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Saving the play queue (-9) posts no change event; other sets do.
        if (setId != -9) {
            notifyMediaChanged();
        }
    }

    // ---------------------------------------------------------------- hidden folders

    public List<String> getHiddenFolders() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns the stored paths in no set order; query failures are not caught here.
            cursor = getReadableDatabase().rawQuery("SELECT path FROM hidefoldertbl", null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return list;
    }

    /** Hides a folder and its songs from the library, or shows them again. */
    public void setSetHidden(MusicSet set, boolean hidden) {
        List<MusicSet> list = new ArrayList<>();
        list.add(set);
        setSetsHidden(list, hidden);
    }

    public void setSetsHidden(List<MusicSet> sets, boolean hidden) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                // Hiding stores the folder path once, since the path key ignores a repeat, and
                // showing deletes it. Song rows are not touched; VISIBLE hides them through its
                // subquery.
                if (hidden) {
                    ContentValues values = new ContentValues();
                    values.put("path", folderOf(set));
                    db.insertWithOnConflict("hidefoldertbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.delete("hidefoldertbl", "path = ?", new String[]{folderOf(set)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyMediaChanged();
    }

    // ---------------------------------------------------------------- effects

    private static Effect readEffect(Cursor cursor) {
        Effect effect = new Effect();
        effect.setSourceId((int) getLong(cursor, "_id"));
        effect.setName(getString(cursor, "name"));
        effect.setType((int) getLong(cursor, "type"));
        effect.setPresetIndex((int) getLong(cursor, "preset_index"));
        effect.setEnabled(getLong(cursor, "enabled") != 0);
        String bands = getString(cursor, "bands");
        if (bands != null && !bands.isEmpty()) {
            // Bands are the comma-separated list toValues(Effect) writes, placed back by index:
            // "300,200,0" sets bands 0, 1 and 2.
            String[] values = bands.split(",");
            for (int i = 0; i < values.length; i++) {
                effect.setBand(i, Integer.parseInt(values[i]));
            }
        }
        return effect;
    }

    private static ContentValues toValues(Effect effect) {
        ContentValues values = new ContentValues();
        values.put("name", effect.getName());
        values.put("type", effect.getType());
        values.put("preset_index", effect.getPresetIndex());
        values.put("enabled", effect.isEnabled() ? 1 : 0);
        StringBuilder bands = new StringBuilder();
        for (int band : effect.getBands()) {
            if (bands.length() > 0) {
                // Example: bands {400, 200, -100} are stored as "400,200,-100".
                bands.append(',');
            }
            bands.append(band);
        }
        values.put("bands", bands.toString());
        return values;
    }

    private List<Effect> queryEffectList(String selection, String... args) {
        List<Effect> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by type and then id, so within a band style the custom effect (type 1) comes
            // before the presets in type order.
            cursor = getReadableDatabase().query("effecttbl", null, selection, args, null, null, "type, _id");
            while (cursor.moveToNext()) {
                list.add(readEffect(cursor));
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return list;
    }

    /** The effects stored for an effect type. */
    public List<Effect> queryEffects(int presetIndex) {
        // presetIndex picks the band-style list as saveEffects stores it: 0 for five bands, 1 for
        // ten.
        return queryEffectList("preset_index = ?", String.valueOf(presetIndex));
    }

    public Effect findEffect(String name, int presetIndex) {
        // Gives the first match in type order, or null; a null name is looked up as an empty
        // string.
        List<Effect> list = queryEffectList("name = ? AND preset_index = ?", name == null ? "" : name,
                String.valueOf(presetIndex));
        return list.isEmpty() ? null : list.get(0);
    }

    public void insertEffect(Effect effect) {
        // The new row id becomes the effect's source id, which deleteEffect uses; a failed insert
        // gives -1.
        effect.setSourceId((int) getWritableDatabase().insert("effecttbl", null, toValues(effect)));
    }

    /** Stores an effect's name and bands; an effect is known by its type within its band style's list. */
    public void updateEffect(Effect effect) {
        // The row is found by type and band style, not by id, so every row with the same pair is
        // overwritten.
        getWritableDatabase().update("effecttbl", toValues(effect), "type = ? AND preset_index = ?",
                new String[]{String.valueOf(effect.getType()), String.valueOf(effect.getPresetIndex())});
    }

    public void deleteEffect(Effect effect) {
        getWritableDatabase().delete("effecttbl", "_id = ?", new String[]{String.valueOf(effect.getSourceId())});
    }

    /** The equalizer presets (types 2 on, in the order of EffectPresetAdapter's icons). */
    private static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock", "Acoustic", "Bass Booster", "Treble Booster", "Vocal Booster", "Headphone",
            "Deep", "Electronic", "Latin", "Loud", "Lounge", "Piano", "R&B"};
    /** Their levels in mB at 31, 62, 125, 250, 500 Hz, 1, 2, 4, 8 and 16 kHz. */
    private static final int[][] PRESET_LEVELS = {
            {300, 200, 0, 0, 0, 0, 0, 0, 200, 300},
            {500, 400, 300, 200, -100, -100, 0, 200, 300, 400},
            {600, 500, 300, 0, 0, -200, -100, 300, 400, 400},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {300, 200, 100, 0, -100, 0, 200, 300, 200, 100},
            {400, 300, 100, 400, 900, 500, 200, 300, 100, 0},
            {500, 400, 200, 300, -100, -100, 200, 0, 200, 300},
            {400, 300, 100, 200, -200, -200, 0, 100, 300, 400},
            {-100, 0, 200, 400, 500, 400, 200, 0, -100, -200},
            {500, 400, 300, 100, -100, -200, 100, 300, 400, 500},
            {400, 400, 300, 100, 200, 200, 300, 400, 300, 200},
            {800, 700, 500, 300, 100, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 100, 300, 500, 700, 800},
            {-200, -300, -300, 100, 400, 400, 300, 100, 0, -200},
            {400, 300, 200, 0, 0, 100, 300, 500, 600, 500},
            {500, 400, 200, 100, 300, 200, 100, -200, -400, -500},
            {400, 400, 100, 0, -200, 200, 100, 100, 400, 500},
            {500, 300, 0, 0, -200, -200, -200, 0, 300, 500},
            {600, 500, 0, 0, -100, 0, -100, -500, 600, 100},
            {-300, -200, -100, 100, 400, 300, 0, -100, 200, 100},
            {300, 200, 0, 300, 300, 100, 400, 500, 300, 400},
            {300, 700, 600, 100, -200, -200, 200, 300, 300, 400}};
    /** Of the ten bands, the nearest to each of the five bands' 60, 230, 910 Hz, 3.6 and 14 kHz. */
    private static final int[] FIVE_OF_TEN = {1, 3, 5, 7, 9};

    /** Writes the list of each band style (0: five bands, 1: ten): the custom effect and the presets. */
    public void saveEffects() {
        // Only preset rows (type above 1) count here: any of them skips the seeding, while rows
        // holding only custom effects do not.
        if (queryLong("SELECT COUNT(*) FROM effecttbl WHERE type > 1") > 0) {
            return;
        }
        // Style 0 is the five-band list and style 1 the ten-band list; each gets its custom effect
        // (type 1) first.
        for (int style = 0; style <= 1; style++) {
            Effect custom = new Effect();
            custom.setType(1);
            custom.setName("Custom");
            custom.setPresetIndex(style);
            custom.setEnabled(true);
            insertEffect(custom);
            for (int i = 0; i < PRESET_NAMES.length; i++) {
                Effect effect = new Effect();
                // Preset i gets type i + 2, matching its place in the name and level tables.
                effect.setType(2 + i);
                effect.setName(PRESET_NAMES[i]);
                effect.setPresetIndex(style);
                effect.setEnabled(true);
                for (int band = 0; band < (style == 1 ? 10 : 5); band++) {
                    // Ten-band presets copy a row as it is; five-band ones take its entries at 1,
                    // 3, 5, 7 and 9. Example: Classical's row gives {400, 200, -100, 200, 400} for
                    // five bands.
                    effect.setBand(band, PRESET_LEVELS[i][style == 1 ? band : FIVE_OF_TEN[band]]);
                }
                // Each effect is a separate insert, outside any transaction.
                insertEffect(effect);
            }
        }
    }
}
