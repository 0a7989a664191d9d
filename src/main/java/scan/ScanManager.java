/*
 * Scans folders for audio files on a pool thread, filters them by size, ringtone folder and
 * duration, then writes the kept rows to the library and drops entries whose files are gone.
 * startScan records the folder list and moves to state 1; scan then reports states 1, 2, 3 and
 * finally 4 with a ScanReport. Each setState stores the values at once for getState and posts them
 * to the listeners on the main thread. A scan stops between steps when stopScan sets cancelled or
 * when a newer scan has replaced scanFolders; that check compares lists by identity.
 */
package scan;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import data.MusicDatabase;
import data.MusicInfoReader;
import event.MediaChangedEvent;
import executor.ThreadPool;
import media.FileScanner;
import model.ScanReport;

/**
 * Scans the chosen folders for audio files, reads their tags, writes them to the library and tells its
 * listeners how far it got. One scan runs at a time.
 */
public class ScanManager {

    private static final ScanManager INSTANCE = new ScanManager();
    /**
     * The chosen folders are stored under this key as one string joined by "\n".
     */
    private static final String KEY_SCAN_PATHS = "pref_scan_paths";
    /** The folders Android keeps ringtones, notification and alarm sounds in. */
    private static final String[] RINGTONE_FOLDERS = {Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listeners listeners = new Listeners();
    /**
     * Written by the scan thread and read from others, hence volatile; codes are those of
     * ScanListener.
     */
    private volatile int state;
    private volatile Object stateData;
    private volatile boolean cancelled;
    /** The folders list of the scan now running; each scan has its own list. */
    private volatile List<String> scanFolders;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /** The listeners told of each state. */
    public Listeners getListeners() {
        return listeners;
    }

    public int getState() {
        return state;
    }

    public Object getStateData() {
        return stateData;
    }

    public boolean isScanning() {
        return state == 1 || state == 2 || state == 3;
    }

    /** Forgets the outcome of the last scan, unless one is running. */
    public void reset() {
        if (!isScanning()) {
            setState(0, null);
        }
    }

    /** The folders the user chose to scan; empty for the whole storage. */
    public ArrayList<String> getScanPaths() {
        // Splits the stored string on "\n"; a missing or empty value gives an empty list, which
        // scan reads as the whole external storage.
        String paths = MusicPreferences.getInstance().getString(KEY_SCAN_PATHS, null);
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(paths)) {
            list.addAll(Arrays.asList(paths.split("\n")));
        }
        return list;
    }

    /** Starts scanning these folders (null: the folders chosen before), which become the chosen ones. */
    public void startScan(List<String> dirs) {
        // A call made during a scan is ignored, without saving its folders.
        if (isScanning()) {
            return;
        }
        if (dirs != null) {
            MusicPreferences.getInstance().putString(KEY_SCAN_PATHS, TextUtils.join("\n", dirs));
        }
        // A fresh list on each start gives every scan its own identity, which isCancelled checks
        // against scanFolders.
        final List<String> folders = dirs != null ? new ArrayList<>(dirs) : getScanPaths();
        scanFolders = folders;
        cancelled = false;
        setState(1, null);
        ThreadPool.getExecutor().execute(() -> scan(folders));
    }

    public void stopScan() {
        if (isScanning()) {
            cancelled = true;
            // State goes back to 0 at once, so a new scan can start while the old thread is still
            // winding down.
            setState(0, null);
        }
    }

    private void scan(List<String> folders) {
        // An empty list scans from the external storage root.
        List<String> roots = folders.isEmpty()
                ? Arrays.asList(Environment.getExternalStorageDirectory().getAbsolutePath()) : folders;
        List<String> files = new ArrayList<>();
        for (String root : roots) {
            if (isCancelled(folders)) {
                return;
            }
            setState(1, root);
            files.addAll(FileScanner.getInstance().listAudioFiles(root));
        }
        MusicPreferences preferences = MusicPreferences.getInstance();
        // A filter whose preference is off gets a threshold of 0, which nothing falls below.
        int minDuration = preferences.isIgnore60secondsMusic() ? preferences.getExcludeMusicDuration() : 0;
        int minSize = preferences.isIgnore50KMusic() ? preferences.getExcludeMusicSize() : 0;
        boolean ignoreRingtones = preferences.isIgnoreRingtone();
        ScanReport report = new ScanReport();
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (isCancelled(folders)) {
                return;
            }
            // Percent is taken before the file is handled, e.g. file 50 of 200 gives 25, so 100 is
            // never reported in this state.
            setState(2, i * 100 / files.size());
            File file = new File(files.get(i));
            if (file.length() < minSize || (ignoreRingtones && isRingtone(file))) {
                report.filteredCount++;
                continue;
            }
            ContentValues row = MusicInfoReader.getInstance().readMusic(file);
            // Files whose tags cannot be read (null row) count as filtered, like short ones.
            if (row == null || row.getAsInteger("duration") < minDuration) {
                report.filteredCount++;
                continue;
            }
            rows.add(row);
        }
        if (isCancelled(folders)) {
            return;
        }
        setState(3, null);
        MusicDatabase database = MusicDatabase.getInstance();
        report.totalCount = rows.size();
        report.addedCount = database.saveScannedMusics(rows, System.currentTimeMillis());
        database.removeMissingMusics(folders);
        AudioController.getInstance().notifyMessage(new MediaChangedEvent());
        // A cancel that lands during writing keeps what was written but leaves state 4 unreported.
        if (!isCancelled(folders)) {
            setState(4, report);
        }
    }

    private boolean isCancelled(List<String> folders) {
        return cancelled || folders != scanFolders;
    }

    /**
     * Only the direct parent folder name is matched, so a file in a subfolder of Ringtones is
     * kept.
     */
    private static boolean isRingtone(File file) {
        File parent = file.getParentFile();
        return parent != null && Arrays.asList(RINGTONE_FOLDERS).contains(parent.getName());
    }

    /** Counts what the library holds in the folders (all of it for none). */
    public ScanResult queryLibraryInfo(List<String> dirs) {
        MusicDatabase database = MusicDatabase.getInstance();
        Set<String> hiddenFolders = new HashSet<>(database.getHiddenFolders());
        Set<String> albums = new HashSet<>();
        Set<String> artists = new HashSet<>();
        ScanResult result = new ScanResult();
        for (Music music : database.getMusicList(-16)) {
            if (!isUnder(music.getPath(), dirs)) {
                continue;
            }
            // A folder is hidden only on an exact match with the file's parent path; subfolders of
            // a hidden folder are not covered.
            if (music.isHidden() || hiddenFolders.contains(new File(music.getPath()).getParent())) {
                result.hiddenCount++;
            } else {
                result.songCount++;
                albums.add(music.getAlbum());
                artists.add(music.getArtist());
            }
        }
        // Songs of this second list that lie under the folders are counted as deleted.
        for (Music music : database.getMusicList(-15)) {
            if (isUnder(music.getPath(), dirs)) {
                result.deletedCount++;
            }
        }
        result.albumCount = albums.size();
        result.artistCount = artists.size();
        return result;
    }

    private static boolean isUnder(String path, List<String> dirs) {
        if (dirs == null || dirs.isEmpty()) {
            return true;
        }
        for (String dir : dirs) {
            // A "/" is appended so "/music" does not match "/music2/a.mp3".
            if (path.startsWith(dir.endsWith("/") ? dir : dir + "/")) {
                return true;
            }
        }
        return false;
    }

    private void setState(int state, Object data) {
        this.state = state;
        this.stateData = data;
        // state and data are captured per call, so each post delivers its own values even if the
        // fields have changed since.
        handler.post(() -> {
            for (ScanListener listener : listeners.list) {
                listener.onScanStateChanged(state, data);
            }
        });
    }

    /** The registered scan listeners. */
    public static class Listeners {
        /**
         * Copy-on-write lets listeners register or unregister while a post is iterating the list.
         */
        private final List<ScanListener> list = new CopyOnWriteArrayList<>();

        public void register(ScanListener listener) {
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

        public void unregister(ScanListener listener) {
            list.remove(listener);
        }
    }
}
