/*
 * Finds duplicate songs by hashing every song file with MD5 on a background thread and grouping
 * songs whose hashes match. It also keeps the user's selection of which copies to act on. Scan
 * progress and the final groups go out through one LiveData of GroupState, and the chosen songs go
 * out through a second LiveData holding a set. startScan runs ScanTask under a fresh CancelToken,
 * which onCleared or a later scan cancels. findDuplicates rebuilds the groups against the current
 * database, and the selection helpers read the finished groups; they use setValue, so they must
 * run on the main thread.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import util.AppConfig;
import util.AppContext;
import app.core.CancelToken;
import app.core.HexUtils;
import util.IoUtils;
import util.SdkVersion;
import data.MusicDatabase;
import app.playlist.MusicQueue;
import executor.ThreadPool;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicSelectionViewModel extends ViewModel {
    /**
     * While loading, music, index and total describe the song being hashed; once loading is false,
     * groups holds the duplicate groups.
     */
    public static final class GroupState {
        public final boolean loading;
        public final Music music;
        public final int index, total;
        public final List groups;

        GroupState(boolean loading, Music music, int index, int total,
                   List groups) {
            this.loading = loading;
            this.music = music;
            this.index = index;
            this.total = total;
            this.groups = groups;
        }
    }

    /**
     * Starts out loading, so observers show progress until a scan finishes.
     */
    private final MutableLiveData<GroupState> state = new MutableLiveData<>(new GroupState(true, null, 0, 0, null));
    /**
     * The same set instance is mutated and set again; setValue still notifies observers each time.
     */
    private final MutableLiveData<Set<Music>> selectedSet = new MutableLiveData<>(new LinkedHashSet<>());
    private CancelToken cancelSignal;
    /**
     * Cached result of isAllGroupsSelected or toggleAutoSelect, read by isAllSelectedFlag.
     */
    private boolean allSelected;

    @Override
    protected void onCleared() {
        if (cancelSignal != null) cancelSignal.cancel();
        super.onCleared();
    }

    public LiveData<GroupState> getState() {
        return state;
    }

    public LiveData<Set<Music>> getSelectedLiveData() {
        return selectedSet;
    }

    public boolean isScanStarted() {
        return cancelSignal != null;
    }

    public boolean isSelected(Music music) {
        Set<Music> set = selectedSet.getValue();
        if (set == null) return false;
        return set.contains(music);
    }

    public boolean isAllSelectedFlag() {
        return this.allSelected;
    }

    private boolean isAllGroupsSelected(Set<Music> selected) {
        GroupState data = state.getValue();
        // Any loading state, a missing or empty group list, or an empty selection counts as not
        // all selected.
        if (data == null || data.loading) return false;
        List<MusicQueue> groups = data.groups;
        if (groups == null || groups.isEmpty()) return false;
        if (selected.isEmpty()) return false;
        for (MusicQueue group : groups) {
            int count = group.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Music music = group.getMusic(i);
                    // 每组参考文件不被选中，其他全选中
                    boolean mismatch = i == 0 ? selected.contains(music) : !selected.contains(music);
                    // For a group [A, B, C], the selection must hold B and C but not A.
                    if (mismatch) return false;
                }
            }
        }
        return true;
    }

    public void findDuplicates() {
        Set<Music> ms = selectedSet.getValue();
        if (ms == null) ms = new LinkedHashSet<>();
        // Clears the selection before regrouping, since selected songs may no longer exist.
        ms.clear();
        this.allSelected = false;
        this.selectedSet.setValue(ms);

        final GroupState data = state.getValue();
        // Nothing is regrouped until a finished scan result exists.
        if (data == null || data.loading) return;
        final List<MusicQueue> groups = data.groups;
        if (groups == null || groups.isEmpty()) return;

        ThreadPool.getExecutor().execute(() -> {
            // A group's songs are kept only if contains finds them in this list, so the check
            // relies on Music equality.
            List<Music> musics = MusicDatabase.getInstance().getMusicList(-1);
            List<MusicQueue> result = new ArrayList<>();
            for (MusicQueue group : groups) {
                List<Music> items = new ArrayList<>();
                for (int i = 0; i < group.size(); i++) {
                    Music o = group.getMusic(i);
                    if (musics.contains(o)) items.add(o);
                }
                if (items.size() > 1) {// 组中仍存在的歌曲多于1首时保留该组
                    // The new queue starts from the first surviving song and carries over the
                    // group's enabled flag.
                    MusicQueue q = new MusicQueue(items.get(0));
                    q.setEnabled(group.isEnabled());
                    q.setItems(items);
                    result.add(q);
                }
            }
            // The rebuilt state carries no progress fields, so total is 0 as well.
            state.postValue(new GroupState(false, null, 0, 0, result));
        });
    }

    public void setMusicSelected(Music music, boolean selected) {
        Set<Music> ms = selectedSet.getValue();
        if (ms == null) ms = new LinkedHashSet<>();
        if (selected) ms.add(music);
        else ms.remove(music);
        // Recomputed on every change, so picking the auto-select pattern by hand also sets the
        // flag.
        this.allSelected = isAllGroupsSelected(ms);
        selectedSet.setValue(ms);
    }

    public void startScan() {
        // The old task stops at its next loop check and never posts its final state.
        if (cancelSignal != null) cancelSignal.cancel();
        // Uses postValue, so this may be called from any thread; the loading state reaches
        // observers later.
        state.postValue(new GroupState(true, null, 0, 0, null));
        cancelSignal = new CancelToken();
        ThreadPool.getExecutor().execute(new ScanTask(cancelSignal));
    }

    public void toggleAutoSelect() {
        Set<Music> ms = selectedSet.getValue();
        if (ms == null) ms = new LinkedHashSet<>();
        // A second toggle after an auto-select clears everything.
        if (isAllSelectedFlag()) {
            ms.clear();
            this.allSelected = false;
            this.selectedSet.setValue(ms);
            return;
        }
        final GroupState data = state.getValue();
        if (data == null || data.loading) return;
        final List<MusicQueue> groups = data.groups;
        if (groups == null || groups.isEmpty()) return;
        ms.clear();
        for (MusicQueue group : groups) {
            int count = group.size();
            // Selects every song except the first in each group; a group of one adds nothing.
            if (count > 1) for (int i = 1; i < count; i++) ms.add(group.getMusic(i));
        }
        this.allSelected = true;
        selectedSet.setValue(ms);
    }

    private final class ScanTask implements Runnable {
        private final CancelToken cancelToken;

        private ScanTask(CancelToken cancelToken) {
            this.cancelToken = cancelToken;
        }

        /**
         * Returns the hex MD5 of the song's bytes, or null when the file cannot be opened or read;
         * a song with a null hash is left out of every group.
         */
        public String computeFileMd5(ContentResolver resolver, Music music) {
            InputStream in = null;
            // Under scoped storage, a path that cannot be read is opened through MediaStore by the
            // song's id instead.
            try {
                in = SdkVersion.isScopedStorage() && !new File(music.getPath()).canRead()
                        ? resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        , music.getId()))
                        : new FileInputStream(music.getPath());
                final byte[] buffer = new byte[8192];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // Reads in 8192-byte blocks, so large files are never held in memory whole.
                int read;
                while ((read = in.read(buffer)) != -1) digest.update(buffer, 0, read);
                return HexUtils.toHex(digest.digest());
            } catch (Exception e) {
                AppConfig.logError("MD5Util", e);
            } finally {
                IoUtils.closeQuietly(in);
            }
            return null;
        }

        @Override
        public void run() {
            List<Music> musics = MusicDatabase.getInstance().getMusicList(-1);
            List<MusicQueue> result = new ArrayList<>();
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            int index = 0;
            int total = musics.size();
            if (total > 0) {
                Map<String, MusicQueue> map = new HashMap<>();
                for (Music music : musics) {
                    if (cancelToken.isCancelled()) break;
                    // Progress is posted before hashing, so index counts from 0 for the song now
                    // being processed.
                    state.postValue(new GroupState(true, music, index++, total, null));
                    String md5 = computeFileMd5(resolver, music);
                    if (AppConfig.DEBUG) Log.e("TAG", "process fileMD5:" + md5);
                    if (md5 != null) {
                        MusicQueue ms = map.get(md5);
                        // The first song with a given hash only creates a queue; the group joins
                        // result when a second match arrives, so single songs never appear. For
                        // example, hashes X, Y, X give one group of the first and third songs.
                        if (ms != null) {
                            if (AppConfig.DEBUG) Log.e("TAG", "process :" + ms.getFirst().getTitle());
                            // contains keeps a third or later match from adding the same queue
                            // again.
                            if (!result.contains(ms)) result.add(ms);
                            ms.add2(music);
                        } else map.put(md5, new MusicQueue(music));
                    }
                }
            }
            // 组内排序
            for (MusicQueue group : result) group.sortByDuration();
            // A cancelled scan posts no final state, leaving the newer scan's states in place.
            if (!cancelToken.isCancelled())
                state.postValue(new GroupState(false, null, 0, total, result));
        }
    }
}
