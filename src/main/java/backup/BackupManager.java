/*
 * Finds, parses and restores playlist backups. Loading lists the JSON files of the backups folder
 * on a background task, parses each into a BackupInfo and posts the newest-first list to the
 * listener. Restoring shows a waiting dialog, merges each backed-up playlist into the library
 * database by name, then dismisses the dialog, shows a success toast and tells the audio
 * controller that the playlists changed.
 */
package backup;

import android.app.Activity;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.StoragePaths;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.BackgroundTask;
import data.MusicDatabase;

import dialog.DialogHelper;

import progress.ProgressDialogs;

import util.AppConfig;
import util.IoUtils;
import util.TaskExecutor;
import util.ToastUtil;

/**
 * Playlist backups: JSON files in StoragePaths.backupsDir, each {"playlists": [{"name": ..., "musics": [song paths]}]}.
 * Restoring adds the songs the library still holds to the playlists of those names (made when missing).
 */
public class BackupManager {
    /**
     * Created on first use in getInstance; the synchronized method keeps two threads from each
     * making one.
     */
    private static BackupManager instance;

    /** Receives the backups found, newest first, on the main thread. */
    public interface LoadListener {
        void onLoaded(List<BackupInfo> list);
    }

    public static synchronized BackupManager getInstance() {
        if (instance == null) {
            instance = new BackupManager();
        }
        return instance;
    }

    private BackupManager() {
    }

    /**
     * File reading stays off the calling thread; only the finished list is posted back through
     * TaskExecutor.
     */
    public void loadBackups(final LoadListener listener) {
        BackgroundTask.execute(() -> {
            final List<BackupInfo> list = readBackups(new File(StoragePaths.backupsDir));
            TaskExecutor.getInstance().post(() -> listener.onLoaded(list));
        });
    }

    /** The readable backup files of the folder, newest first. */
    static List<BackupInfo> readBackups(File dir) {
        List<BackupInfo> list = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be listed, so the result is
        // then an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    // An unreadable file gives null and is skipped, so one bad backup does not
                    // hide the others.
                    BackupInfo info = readBackup(file);
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        }
        // Sorted by the files' modification time in descending order, so the newest backup comes
        // first.
        Collections.sort(list, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        return list;
    }

    static BackupInfo readBackup(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A file without a "playlists" array throws here and is rejected as a whole.
            JSONArray array = new JSONObject(IoUtils.readString(in, "UTF-8")).getJSONArray("playlists");
            // Drops the five characters of ".json"; for example "mix.json" gives the name "mix".
            String name = file.getName().substring(0, file.getName().length() - 5);
            BackupInfo info = new BackupInfo(file.getPath(), name, file.lastModified());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getString throws on a playlist without a name, and the whole file is then
                // rejected; "musics" is optional and its absence leaves the playlist empty.
                BackupInfo.Playlist playlist = new BackupInfo.Playlist(object.getString("name"));
                JSONArray musics = object.optJSONArray("musics");
                for (int j = 0; musics != null && j < musics.length(); j++) {
                    playlist.paths.add(musics.getString(j));
                }
                info.getPlaylists().add(playlist);
            }
            return info;
        } catch (Exception e) {
            AppConfig.logError("BackupManager", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * The waiting dialog is shown on the calling thread before the work starts and is dismissed
     * only in the posted task that follows the restore.
     */
    public void restore(final Activity activity, final BackupInfo info) {
        ProgressDialogs.show(activity, activity.getString(R.string.common_waiting));
        BackgroundTask.execute(() -> {
            restorePlaylists(info);
            TaskExecutor.getInstance().post(() -> {
                DialogHelper.dismiss();
                ToastUtil.show(activity, R.string.succeed);
                AudioController.getInstance().notifyPlaylistChanged();
            });
        });
    }

    /** Adds each backed-up playlist's songs that the library holds to the playlist of that name. */
    static void restorePlaylists(BackupInfo info) {
        MusicDatabase database = MusicDatabase.getInstance();
        for (BackupInfo.Playlist playlist : info.getPlaylists()) {
            MusicSet set = null;
            // The first playlist whose name equals the backup's, matched case-sensitively,
            // receives the songs; otherwise a playlist of that name is inserted.
            for (MusicSet existing : database.getMusicSets(false)) {
                if (playlist.name.equals(existing.getName())) {
                    set = existing;
                    break;
                }
            }
            if (set == null) {
                set = database.insertPlaylist(playlist.name);
            }
            List<Music> musics = new ArrayList<>();
            for (String path : playlist.paths) {
                // -1 means the library has no song at that path; such paths are skipped rather
                // than added.
                int id = database.getMusicIdByPath(path);
                if (id != -1) {
                    musics.add(new Music(id));
                }
            }
            // Runs even when no path matched, with an empty list.
            database.addMusicsToSet(musics, set);
        }
    }
}
