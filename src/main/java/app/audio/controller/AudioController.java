/*
 * Coordinates music playback as a process-wide singleton that owns the play queue, drives a
 * MusicPlayer and fans every change out to registered DeskLrcListener objects, the widget
 * controller, the media session, the lyrics manager and system broadcasts. Most public operations
 * follow one path: mutate the AudioPlayerQueue, and if the cursor's data changed, clear
 * previousPending, cancel any pending sleep or auto-next, and ask the player to play the current
 * item with a mode value; then pass the QueueResult to handleQueueResult, which saves the queue
 * and notifies. Player callbacks arrive through PlaybackListener and may come from any thread.
 * Each notifier method re-posts itself to the main thread through TaskExecutor before touching
 * listeners. The flags prepared, playPending, sleepAfterCurrent and previousPending carry state
 * between these calls.
 */
package app.audio.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.EqualizerController;
import app.player.control.VisualizerManager;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import app.color.EqualityUtils;
import app.color.MusicPreferences;

import app.playmode.PlayMode;
import app.playmode.PlayModes;

import app.widget.MediaSessionManager;
import app.widget.WidgetController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.dialog3.DeskLrcListener;

import util.AppConfig;
import util.AppContext;
import util.BitUtil;
import util.CollectionUtils;
import util.IntParser;
import util.PathUtil;
import util.TaskExecutor;
import util.ToastUtil;
import util.VolumeRequest;

import data.BackgroundTask;
import data.MusicDatabase;

import player.MusicPlayer;
import player.PlaybackEvent;
import player.PlaybackListener;
import player.fade.GaplessFadeController;

import effect.StereoVolume;
import lyrics.LyricsManager;
import task.DelayedTaskRunner;
import executor.ThreadPool;

/**
 * Registered with its own player in the constructor, so onMusicChanged, onPlayingChanged,
 * onProgressChanged and onPlaybackEvent below are the player's way back into the controller.
 */
public class AudioController implements PlaybackListener {

    /**
     * play() does nothing but set playPending while prepared is false; cancelSleepAndNext clears
     * playPending again.
     */
    boolean prepared, playPending;
    /**
     * One shared Runnable instance so playDelayed, pause and pauseWithoutSlide can remove a
     * pending delayed play by identity; a fresh lambda per call could not be matched by
     * removeCallbacks.
     */
    private final Runnable playRunnable = this::play;
    /**
     * sleepAfterCurrent, armed by setSleepAfterCurrent, makes the next playback event fire the
     * sleep timeout instead of advancing. previousPending is set by playPrevious so that a later
     * playback error steps backward rather than forward; most other queue changes and every
     * unsuccessful event clear it.
     */
    private boolean sleepAfterCurrent, previousPending;
    /**
     * Holds DeskLrcListener objects; addListener skips duplicates, and the notifier methods
     * iterate it only on the main thread.
     */
    private final List listeners = new LinkedList();
    /**
     * Every mutation of this queue returns a QueueResult that the caller hands to
     * handleQueueResult.
     */
    final AudioPlayerQueue queue = new AudioPlayerQueue(new MusicEqualityComparator());
    final MusicPlayer player;
    /**
     * Receives the start of each track with its duration and every progress tick.
     */
    private final PlayTracker history;
    private final Context context;
    /**
     * scheduleSave is requested whenever a QueueResult reports that the queue itself changed.
     */
    private final QueueSaver stateStore;
    private static AudioController instance;
    private final WidgetController remoteControl;


    /**
     * Runs the database query on the caller's thread, which is why setMusicFromSet,
     * setMusicWithSet and setMusicFromSetOrList move it onto a background executor first. A null
     * set falls back to the default set from EqualityUtils.
     */
    final List loadSetMusics(MusicSet set) {
        if (set == null) {
            set = EqualityUtils.getDefaultMusicSet(this.context);
        }
        return MusicDatabase.getInstance().getMusicList(set);
    }

    private void clearPreviousPending() {
        if (this.previousPending) {
            this.previousPending = false;
        }
    }

    /**
     * Only acts when the queue holds nothing. The replacement goes through setMusicListFull, which
     * re-posts itself when called off the main thread, so in that case the queue may still be
     * empty when this returns.
     */
    private void loadDefaultIfEmpty() {
        if (this.queue.getCount() == 0) {
            this.replaceQueue(this.loadSetMusics(null), 0);
        }
    }

    /**
     * The second argument ends up as the cursor position in setMusicListFull, with mode value 2,
     * because setMusicList forwards it into that slot.
     */
    private void replaceQueue(List musics, int position) {
        this.setMusicList(musics, position);
    }

    /**
     * Double-checked creation; only the call that actually constructs the instance starts
     * loadLastQueue, so restoration runs once per process.
     */
    public static AudioController getInstance() {
        if (instance == null) {
            AudioController controller;
            synchronized (AudioController.class) {
                if (instance == null) {
                    controller = (instance = new AudioController());
                    controller.loadLastQueue();
                }
            }
        }
        return instance;
    }


    /**
     * The player is created and registered first so callbacks reach this instance. The queue field
     * initializer has already run, which lets the widget controller read its play mode here.
     */
    private AudioController() {
        this.player = new MusicPlayer();
        this.player.registerListener(this);
        this.context = AppContext.getInstance().getContext();
        this.stateStore = new QueueSaver();
        this.history = new PlayTracker();
        this.remoteControl = new WidgetController(this.context, this.queue.getPlayMode());
    }

    /**
     * Replaces the queue with a shuffled order under the mode built by PlayMode.create(0, 1), then
     * plays the current item with 5 when replay is enabled or 1 otherwise. The mode is saved and
     * listeners are told only when it differs from the previous one; handleQueueResult runs last,
     * so notifications see the final cursor.
     */
    private void shuffleList(List items) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "shuffle");
        }
        PlayMode lastMode = this.getAudioMode();
        PlayMode newMode = PlayMode.create(0, 1);
        AudioPlayerQueue.QueueResult result = this.queue.shuffleItems(items, newMode);
        if (result.isDataChanged()) {
            clearPreviousPending();
            cancelSleepAndNext();
        }
        Music currentMusic = this.getCurrentMusic();
        if (MusicPreferences.getInstance().isReplaySong()) {
            this.player.playMusic(currentMusic, 5);
        } else {
            this.player.playMusic(currentMusic, 1);
        }
        if (!IntParser.isEqual(lastMode, newMode)) {
            PlayModes.saveMode(newMode);
            this.notifyQueueChanged();
        }
        this.handleQueueResult(result);
    }

    /**
     * Does nothing unless the operation succeeded and changed the queue, the cursor data, or both.
     * A queue change schedules a save and sends onDataChanged. A data change refreshes the
     * notification (only while the service runs), notifies listeners and widgets, and sends the
     * meta-changed broadcast. Both branches run when both flags are set.
     */
    final void handleQueueResult(AudioPlayerQueue.QueueResult result) {
        if (AppConfig.DEBUG) {
            Log.i("AudioController", result.toString());
        }
        if (result.isSucceed() && (result.isQueueChanged() || result.isDataChanged())) {
            Music currentMusic;
            if (result.isQueueChanged()) {
                this.stateStore.scheduleSave();
                this.notifyPlaylistChanged();
            }
            if (result.isDataChanged()) {
                currentMusic = this.getCurrentMusic();
                if (MusicPlayService.isRunning()) {
                    this.updateNotification(currentMusic);
                }
                this.onMusicChanged2(currentMusic);
                this.sendMetaChangedBroadcast(currentMusic);
            }
        }
    }

    /**
     * Restoration runs on the thread pool through LoadAndPlayTask, which receives this controller,
     * a MusicSet built with id -9 and the saved progress array from preferences.
     */
    private void loadLastQueue() {
        int[] progress = MusicPreferences.getInstance().getMusicProgress();
        MusicSet set = new MusicSet(-9);
        ThreadPool.getExecutor().execute(new LoadAndPlayTask(this, set, progress));
    }

    /**
     * Emits the metachanged broadcast with the track's id, title, album and artist plus this
     * package name so other apps can follow the current track.
     */
    private void sendMetaChangedBroadcast(Music music) {
        Intent intent = new Intent("com.android.music.metachanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getTrackNumber());
        intent.putExtra("package", this.context.getPackageName());
        this.context.sendBroadcast(intent);
    }

    /**
     * Same extras as the meta broadcast plus the playing flag, sent on each play-state change.
     */
    private void sendPlayStateBroadcast(Music music, boolean isPlaying) {
        Intent intent = new Intent("com.android.music.playstatechanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getTrackNumber());
        intent.putExtra("package", this.context.getPackageName());
        intent.putExtra("playing", isPlaying);
        this.context.sendBroadcast(intent);
    }

    /**
     * Listeners get onAppResumed and the widget controller gets the current play mode. Called off
     * the main thread, it posts itself and returns, so it delivers later rather than inline.
     */
    private void notifyQueueChanged() {
        if (ThreadPool.isMainThread()) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((DeskLrcListener) iterator.next()).onAppResumed();
            }
            this.remoteControl.onThemeChanged(this.getAudioMode());
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyQueueChanged();
            }
        });
    }

    /**
     * Only sends the update action to the service; the music argument is not read.
     */
    private void updateNotification(Music music) {
        MusicPlayService.sendAction(this.context, "ACTION_UPDATE_NOTIFICATION");
    }

    /**
     * Chooses by the player's current state, so a play that is still waiting on prepared counts as
     * not playing and calls play() again.
     */
    public void playOrPause() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "playOrPause");
        }
        if (this.isPlaying()) {
            this.pause();
        } else {
            this.play();
        }
    }

    /**
     * Delivers an arbitrary event object to every listener on the main thread; setPitch and
     * setSpeed use it to publish EffectParams.
     */
    public void notifyMessage(Object obj) {

        if (ThreadPool.isMainThread()) {
            for (DeskLrcListener iMusicPlayListener : (List<DeskLrcListener>) this.listeners) {
                iMusicPlayListener.onEventReceived(obj);
            }
            return;
        }
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        AudioController controller = this;
        taskExecutor.post(() -> controller.notifyMessage(obj));
    }

    /**
     * Reloads the item returned by getNextItem, and only when it is non-null and valid; otherwise
     * it returns without touching the player.
     */
    public void reloadCurrent() {
        Music music = (Music) this.queue.getNextItem();
        if (music == null || !music.isValid()) {
            return;
        }
        this.player.reload(music);
    }

    /**
     * Fills an empty queue first, then steps back. previousPending is set only when the cursor
     * data really changed, but the player is asked to play with mode 5 in every case, so on an
     * unchanged cursor the current track is replayed without any notification.
     */
    public void playPrevious() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "previous");
        }
        this.loadDefaultIfEmpty();
        AudioPlayerQueue.QueueResult result = this.queue.moveToPrevious();
        if (result.isDataChanged()) {
            this.previousPending = true;
            this.cancelSleepAndNext();
        }
        this.player.playMusic(this.getCurrentMusic(), 5);
        if (result.isDataChanged()) {
            this.handleQueueResult(result);
        }
    }

    /**
     * Passes the index to queue.moveTo and reacts to its result. On a data change it plays the
     * current item with 1 while playing or 8 while paused, and stops when the queue size has
     * dropped to 0.
     */
    public void removeMusicAt(int index) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "removeMusic:position=" + index);
        }
        AudioPlayerQueue.QueueResult operationResult = this.queue.moveTo(index);
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
            this.player.playMusic(this.getCurrentMusic(), this.isPlaying() ? 1 : 8);
            // Checked after playMusic so the player is stopped even though it was just handed the
            // default item.
            if (this.queue.getSize() == 0) {
                this.stop();
            }
        }
        this.handleQueueResult(operationResult);
        // Guarantees listeners receive onDataChanged once even when handleQueueResult sent nothing
        // for the queue.
        if (!operationResult.isQueueChanged()) {
            this.notifyPlaylistChanged();
        }
    }

    /**
     * Re-posts to the main thread before looking up the index so the lookup and the change happen
     * against the same queue state.
     */
    public void removeMusic(Music music) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "removeMusic:music=" + music.getPath());
        }

        if (!ThreadPool.isMainThread()) {
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            AudioController controller = this;
            taskExecutor.post(() -> controller.removeMusic(music));
            return;
        }

        this.removeMusicAt(MusicUtil.indexOfMusic(this.queue.getItems(), music));
    }

    /**
     * Same flow as removeMusicAt, but removes every entry in the list in one queue operation; off
     * the main thread it re-posts itself.
     */
    public void removeMusics(List list) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "removeMusic:musics=" + CollectionUtils.size(list));
        }
        if (ThreadPool.isMainThread()) {
            AudioPlayerQueue.QueueResult operationResult = this.queue.removeAll(list);
            if (operationResult.isDataChanged()) {
                this.clearPreviousPending();
                this.cancelSleepAndNext();
                this.player.playMusic(this.getCurrentMusic(), this.isPlaying() ? 1 : 8);
            }
            this.handleQueueResult(operationResult);
            if (!operationResult.isQueueChanged()) {
                this.notifyPlaylistChanged();
            }
            return;
        }
        TaskExecutor.getInstance().post(() -> removeMusics(list));
    }

    public void removeListener(DeskLrcListener deskLrcListener) {
        this.listeners.remove(deskLrcListener);
    }

    /**
     * Wraps the single path in a list and uses the folder removal below.
     */
    public void removeMusicInFolder(String path) {
        this.removeMusicsInFolders(CollectionUtils.toList(path));
    }

    public void addListener(DeskLrcListener iMusicPlayListener) {
        if (!this.listeners.contains(iMusicPlayListener)) {
            this.listeners.add(iMusicPlayListener);
        }
    }

    /**
     * An entry is removed when its parent path, from PathUtil.getParentPath, equals one of the
     * given strings, because List.contains compares with equals.
     */
    public void removeMusicsInFolders(final List folderPaths) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "removeMusicInFolders");
        }
        if (ThreadPool.isMainThread()) {
            AudioPlayerQueue.QueueResult operationResult = this.queue.removeIf((music, index) -> folderPaths.contains(PathUtil.getParentPath(((Music) music).getPath())));
            if (operationResult.isDataChanged()) {
                this.clearPreviousPending();
                this.cancelSleepAndNext();
                this.player.playMusic(this.getCurrentMusic(), this.isPlaying() ? 1 : 8);
            }
            this.handleQueueResult(operationResult);
            if (!operationResult.isQueueChanged()) {
                this.notifyPlaylistChanged();
            }
            return;
        }
        TaskExecutor.getInstance().post(() -> removeMusicsInFolders(folderPaths));
    }

    /**
     * The toast with a count of 1 is shown before the queue call, whatever its result. The queue
     * receives the createNegative copy, and a data change starts playback with mode 12.
     */
    public void appendMusic(Music music) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "appendMusic1");
        }
        ToastUtil.show(this.context, MusicUtil.getSongCountText(this.context, R.string.enqueue_msg_count, 1));
        AudioPlayerQueue.QueueResult operationResult = this.queue.add(music.createNegative());
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
            this.player.playMusic(this.getCurrentMusic(), 12);
        }
        this.handleQueueResult(operationResult);
    }

    /**
     * Wraps each track with createNegative before adding, so the toast count is the input size;
     * for example, three tracks give a count of 3 even if the queue rejects some of them.
     */
    public void appendMusics(List musics) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "appendMusic2");
        }
        List wrappedList = new ArrayList(musics.size());
        for (Music music : (List<Music>) musics) {
            wrappedList.add(music.createNegative());
        }
        ToastUtil.show(this.context, MusicUtil.getSongCountText(this.context, R.string.enqueue_msg_count, wrappedList.size()));
        AudioPlayerQueue.QueueResult operationResult = this.queue.addAll(wrappedList);
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
            this.player.playMusic(this.getCurrentMusic(), 12);
        }
        this.handleQueueResult(operationResult);
    }

    /**
     * Runs on the player's own thread and re-seeks to the position it already reports, only while
     * playing.
     */
    public void seekToCurrentPosition() {
        player.postToPlayer(() -> {
            if (this.isPlaying()) {
                int position = this.player.getPosition();
                this.player.seekTo(position);
            }
        });
    }

    /**
     * Uses createPositive and addNext where appendMusic uses createNegative and add.
     */
    public void appendMusicToNext(Music music) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "appendMusicToNext");
        }
        ToastUtil.show(this.context, MusicUtil.getSongCountText(this.context, R.string.enqueue_msg_count, 1));
        AudioPlayerQueue.QueueResult operationResult = this.queue.addNext(music.createPositive());
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
            this.player.playMusic(this.getCurrentMusic(), 12);
        }
        this.handleQueueResult(operationResult);
    }

    public void seekTo(int position, boolean force) {
        if (AppConfig.DEBUG) {
            Log.e("tester", "seek :" + position);
        }
        // force is passed through unchanged; no clamping happens here.
        this.player.seekTo(position, force);
    }

    /**
     * List form of appendMusicToNext; each item is wrapped with createPositive and the toast shows
     * the wrapped count.
     */
    public void appendMusicsToNext(List musics) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "appendMusicToNext");
        }
        List newMusics = new ArrayList(musics.size());
        for (Music music : (List<Music>) musics) {
            newMusics.add(music.createPositive());
        }
        ToastUtil.show(this.context, MusicUtil.getSongCountText(this.context, R.string.enqueue_msg_count, newMusics.size()));
        AudioPlayerQueue.QueueResult operationResult = this.queue.addAllNext(newMusics);
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
            this.player.playMusic(this.getCurrentMusic(), 12);
        }
        this.handleQueueResult(operationResult);
    }

    /**
     * Clamps only the lower end. For example, position 3000 with offset -5000 gives -2000, which
     * becomes 0. There is no upper clamp here.
     */
    public void seekBy(int offset, boolean force) {
        int position = this.player.getPosition() + offset;
        if (position < 0) {
            position = 0;
        }
        if (AppConfig.DEBUG) {
            Log.e("tester", "seekBy :" + position);
        }
        this.seekTo(position, force);
    }

    /**
     * Clears playPending and cancels the delayed job tagged TAG_PLAY_NEXT that onPlaybackEvent
     * posts. When sleep-after-current was armed, it also disarms it, cancels the SleepTimer and
     * toasts, so any user-driven track change silently ends that mode with a message.
     */
    public void cancelSleepAndNext() {
        if (this.playPending) {
            this.playPending = false;
        }
        DelayedTaskRunner.cancel("TAG_PLAY_NEXT");
        if (this.sleepAfterCurrent) {
            this.sleepAfterCurrent = false;
            SleepTimer.getInstance().cancel();
            ToastUtil.show(this.context, R.string.sleep_close);
        }
    }

    /**
     * Unlike the append methods, the player is asked to play even when addUnique changed nothing,
     * so picking the track that is already current still reaches the player with the adjusted
     * mode.
     */
    public void playMusicWithMode(Music music, int playMode) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "appendMusic1");
        }
        // In replay mode flag 2 is swapped for flag 4, otherwise flag 4 is added
        if (MusicPreferences.getInstance().isReplaySong()) {
            if (BitUtil.hasFlag(playMode, 2)) {
                playMode = BitUtil.replaceFlag(BitUtil.clearFlag(playMode, 2), 4, 1);
            } else {
                playMode = BitUtil.setFlag(playMode, 4);
            }
        }
        AudioPlayerQueue.QueueResult operationResult = this.queue.addUnique(music.createNegative());
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
        }
        this.player.playMusic(this.getCurrentMusic(), playMode);
        this.handleQueueResult(operationResult);
    }

    /**
     * Keeps only queue entries present in the given list, and skips everything when the current
     * item is special. wasPlaying is read before retainAll, so the mode becomes 1|4 = 5 if it was
     * playing or 8|4 = 12 if paused. Off the main thread it re-posts itself.
     */
    public void checkMusicList(final List musics) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "checkMusic");
        }
        if (ThreadPool.isMainThread()) {
            if (!this.isCurrentUnsupported()) {
                boolean wasPlaying = this.isPlaying();
                AudioPlayerQueue.QueueResult result = this.queue.retainAll(musics);
                if (result.isDataChanged()) {
                    ToastUtil.show(this.context, R.string.filter_playing_song_tips);
                    this.player.playMusic(this.getCurrentMusic(), (wasPlaying ? 1 : 8) | 4);
                }
                this.handleQueueResult(result);
                if (!result.isQueueChanged()) {
                    this.notifyPlaylistChanged();
                }
            }
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                checkMusicList(musics);
            }
        });
    }

    /**
     * The toast is built before queue.setPlayMode, so getModeName receives the old mode alongside
     * the new one; swapping these lines would pass the new mode twice.
     */
    public void setAudioMode(PlayMode playMode) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "setAudioMode");
        }
        PlayModes.saveMode(playMode);
        ToastUtil.show(this.context, PlayModes.getModeName(this.queue.getPlayMode(), playMode));
        this.queue.setPlayMode(playMode);
        this.notifyQueueChanged();
    }

    /**
     * Loads on the thread pool; the second argument ends up as the cursor position with mode value
     * 2, and setMusicListFull then hops back to the main thread.
     */
    public void setMusicFromSet(final MusicSet musicSet, final int playMode) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "setMusic3");
        }
        ThreadPool.getExecutor().execute(() -> {
            setMusicList(loadSetMusics(musicSet), playMode);
        });
    }

    /**
     * Pending sleep and auto-next are cancelled before the clear. After it, getCurrentMusic yields
     * the default Music when the cursor has no data, and that is what the player receives with
     * mode 8.
     */
    public void clearMusic() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "clearMusic");
        }
        this.clearPreviousPending();
        this.cancelSleepAndNext();
        AudioPlayerQueue.QueueResult operationResult = this.queue.clear();
        if (operationResult.isDataChanged()) {
            this.player.playMusic(this.getCurrentMusic(), 8);
        }
        this.handleQueueResult(operationResult);
    }

    /**
     * A null list means the set must still be loaded, which happens on a BackgroundTask; a
     * supplied list is used on the caller's thread.
     */
    public void setMusicWithSet(final MusicSet musicSet, final List musics, final Music music, final int playMode) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "setMusic5");
        }
        if (musics == null) {
            BackgroundTask.execute(() -> {
                setMusicAt(loadSetMusics(musicSet), music, playMode);
            });
        } else {
            setMusicAt(musics, music, playMode);
        }
    }

    /**
     * Returns without touching the player while sleep-after-current is armed, so onComplete is not
     * run in that case. When the queue cannot advance, crossFade receives nulls.
     */
    public void crossFadeToNext(final Runnable onComplete) {
        if (AppConfig.DEBUG) {
            Log.e("AudioController", "crossFadeToNextMedia:");
        }
        if (this.sleepAfterCurrent) {
            return;
        }
        AudioPlayerQueue.QueueResult operationResult = this.queue.moveToNext(true);
        if (operationResult.isSucceed()) {
            this.player.crossFade(this.getCurrentMusic(), onComplete);
            this.handleQueueResult(operationResult);
            return;
        }
        this.player.crossFade(null, null);
    }

    /**
     * The second argument is used as the cursor position, with mode value 2.
     */
    public void setMusicList(List musics, int playMode) {
        this.setMusicListWithMode(musics, playMode, 2);
    }

    /**
     * When sleep-after-current is armed, it disarms the flag and fires SleepTimer.onTimeout
     * immediately; otherwise it does nothing.
     */
    public void cancelSleepTimer() {
        if (this.sleepAfterCurrent) {
            this.sleepAfterCurrent = false;
            SleepTimer.getInstance().onTimeout();
        }
    }

    /**
     * Forwards its second argument to setMusicListFull's position slot and extraFlags to its mode
     * slot.
     */
    public void setMusicListWithMode(List musics, int playMode, int extraFlags) {
        this.setMusicListFull(musics, playMode, extraFlags, null);
    }

    /**
     * Special tracks and non-regular tracks are rejected with a toast and false. Otherwise the
     * passed object's active flag flips at once and true is returned before the database write,
     * which runs on the thread pool. Afterwards updateMusicWith copies the new flag into matching
     * queue entries on the main thread, and the callback forces onDataChanged when the queue
     * itself was unchanged.
     */
    public boolean toggleFavorite(final Music music) {
        if (MusicUtil.isSpecialMusic(music)) {
            ToastUtil.show(this.context, R.string.music_unsupported);
            return false;
        } else if (!MusicUtil.isRegularMusic(music)) {
            ToastUtil.show(this.context, R.string.list_is_empty);
            return false;
        } else {
            final boolean isActive = !music.isActive();
            music.setActive(isActive);
            ThreadPool.getExecutor().execute(() -> {
                if (isActive) {
                    MusicDatabase.getInstance().addFavorite(music.getId(), 1);
                } else {
                    MusicDatabase.getInstance().removeFavorite(music.getId(), 1);
                }
                this.updateMusicWith(music, (item1, item2) -> ((Music) item1).setActive(((Music) item2).isActive()), result -> {
                    if (!((AudioPlayerQueue.QueueResult) result).isQueueChanged()) {
                        this.notifyPlaylistChanged();
                    }
                    return true;
                });
            });
            return true;
        }
    }

    /**
     * Must run on the main thread and re-posts itself otherwise. A null list only moves the
     * cursor; a non-null list replaces the queue, after clearing it first when the current item is
     * special. The callback receives the result even when nothing changed.
     */
    public void setMusicListFull(final List musics, int position, int playMode, VolumeRequest callback) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "setMusic index :" + position);
        }
        if (!ThreadPool.isMainThread()) {
            TaskExecutor.getInstance().post(() -> setMusicListFull(musics, position, playMode, callback));
            return;
        }
        int resolvedMode = playMode;
        // In replay mode flag 2 is swapped for flag 4, otherwise flag 4 is added
        if (MusicPreferences.getInstance().isReplaySong()) {
            if (BitUtil.hasFlag(playMode, 2)) {
                resolvedMode = BitUtil.replaceFlag(BitUtil.clearFlag(playMode, 2), 4, 1);
            } else {
                resolvedMode = BitUtil.setFlag(playMode, 4);
            }
        }
        AudioPlayerQueue.QueueResult operationResult;
        if (musics == null) {
            operationResult = this.queue.setCursor(position);
        } else {
            if (this.isCurrentUnsupported()) {
                this.queue.clear();
            }
            operationResult = this.queue.replaceItems(musics, position);
        }
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
            this.player.playMusic(this.getCurrentMusic(), resolvedMode);
        }
        this.handleQueueResult(operationResult);
        if (callback != null) {
            callback.onResult(operationResult);
        }
    }

    /**
     * The comparison is taken before the loop because the loop mutates the current item too; it is
     * true when the current track's state is about to change, and only then is onMusicChanged2
     * fired. onDataChanged is always sent.
     */
    public void setFavoriteForQueue(boolean isActive) {
        List items = this.queue.getItems();
        boolean isCurrentFavorite = this.getCurrentMusic().isActive() != isActive;
        for (Music music : (List<Music>) items) {
            if (music.isActive() != isActive) {
                music.setActive(isActive);
            }
        }
        if (isCurrentFavorite) {
            this.onMusicChanged2(this.getCurrentMusic());
        }
        this.notifyPlaylistChanged();
    }

    /**
     * Re-posts only when the list is null and the call is off the main thread, because then the
     * index must be found in the live queue. With a list, the lookup is against that list and
     * setMusicListFull handles the thread hop.
     */
    public void setMusicAt(final List musics, Music music, int playMode) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "setMusic2");
        }
        if (!ThreadPool.isMainThread() && musics == null) {
            TaskExecutor.getInstance().post(() -> setMusicAt(musics, music, playMode));
            return;
        }
        this.setMusicListFull(musics, musics == null ? MusicUtil.indexOfMusic(this.queue.getItems(), music) : MusicUtil.indexOfMusic(musics, music), playMode, null);
    }

    /**
     * The boolean decides whether the pitch is also saved to preferences. Listeners then receive
     * both current effect values as progress, tagged 1, where setSpeed uses 2.
     */
    public void setPitch(float pitch, boolean fade) {
        this.player.setPitch(pitch);
        if (fade) {
            MusicPreferences.getInstance().setPlayPitch(pitch);
        }
        this.notifyMessage(new EffectMath.EffectParams(EffectMath.ratioToProgress(pitch), EffectMath.speedToProgress(this.getSpeed()), 1));
    }

    public WidgetController getRemoteControl() {
        return this.remoteControl;
    }

    public void setSleepAfterCurrent() {
        this.sleepAfterCurrent = true;
    }

    public PlayMode getAudioMode() {
        return this.queue.getPlayMode();
    }

    public void setSpeed(float speed, boolean fade) {
        this.player.setSpeed(speed);
        if (fade) {
            MusicPreferences.getInstance().setPlaySpeed(speed);
        }
        this.notifyMessage(new EffectMath.EffectParams(EffectMath.ratioToProgress(this.getPitch()), EffectMath.speedToProgress(speed), 2));
    }

    /**
     * The duration is read from the player at this moment, so it reflects the newly loaded track.
     */
    @Override
    public void onMusicChanged(Music music) {
        this.history.onPlayStart(music, this.player.getDuration());
    }

    /**
     * Never returns null; a default Music stands in when the cursor has no data, and the broadcast
     * and notifier code dereference the result without checks.
     */
    public Music getCurrentMusic() {
        Music album = (Music) this.queue.getCursorData();
        if (album == null) {
            album = Music.createDefault();
        }
        return album;
    }

    public void setStereoVolume(float left, float right) {
        this.applyStereoVolume(left, right, false);
    }

    /**
     * Updates the visualizer, listeners, media session, play-state broadcast, notification and
     * widget. The media session reads the player's live state through getInstance() rather than
     * the argument. Off the main thread it re-posts itself.
     */
    @Override
    public void onPlayingChanged(boolean playing) {

        if (ThreadPool.isMainThread()) {
            VisualizerManager.setActive(playing);
            for (DeskLrcListener obj : (List<DeskLrcListener>) this.listeners) {
                obj.onToggleChanged(playing);
            }
            MediaSessionManager.getInstance().setPlaying(AudioController.getInstance().isPlaying());
            Music currentMusic = this.getCurrentMusic();
            this.sendPlayStateBroadcast(currentMusic, playing);
            this.updateNotification(currentMusic);
            this.remoteControl.setDarkMode(playing);
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onPlayingChanged(playing);
            }
        });
    }

    /**
     * With direct true, the list from queue.getItems is returned without copying. Otherwise a new
     * ArrayList holds the same elements, so later additions or removals in the queue do not change
     * its membership.
     */
    public List getQueueCopy(boolean direct) {
        if (direct) {
            return this.queue.getItems();
        }
        return new ArrayList(this.queue.getItems());
    }

    public void applyStereoVolume(float left, float right, boolean force) {
        this.player.setStereo(new StereoVolume(left, right), force);
    }

    /**
     * Fires on every progress tick; off the main thread each tick is re-posted, and each listener
     * receives current through onPageSelected.
     */
    @Override
    public void onProgressChanged(int current, int total) {
        if (ThreadPool.isMainThread()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((DeskLrcListener) it.next()).onPageSelected(current);
            }
            this.history.onProgress(current, total);
            MediaSessionManager.getInstance().setProgress(current);
            LyricsManager.getInstance().onProgressChanged(current);
            this.remoteControl.onProgressChanged(current, total);
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onProgressChanged(current, total);
            }
        });
    }

    public int getQueuePosition() {
        return this.queue.getCursor();
    }

    /**
     * Passes the VolumeRequest straight to the player's setStereo overload together with the flag.
     */
    public void playWithCallback(VolumeRequest callback, boolean fade) {
        this.player.setStereo(callback, fade);
    }

    /**
     * Handles the end of each playback attempt. Any unsuccessful event clears previousPending
     * first. Armed sleep-after-current then wins over everything and returns. Otherwise an
     * unsuccessful event advances or stops, and a successful event with an error schedules
     * recovery.
     */
    @Override
    public void onPlaybackEvent(final PlaybackEvent event) {
        if (AppConfig.DEBUG) {
            Log.e("AudioController", "onCompleted:" + event.toString());
        }
        if (!event.isSucceed()) {
            this.clearPreviousPending();
        }
        if (this.sleepAfterCurrent) {
            this.sleepAfterCurrent = false;
            SleepTimer.getInstance().onTimeout();
            return;
        }
        if (!event.isSucceed()) {
            // A stopped event skips the queue move by using the EMPTY result. If the move
            // succeeds, the next item plays with 5; if not, the current item is handed over with
            // 12 and listeners get a result created with arguments true and false.
            final Runnable runnable = () -> {
                AudioPlayerQueue.QueueResult moveResult;
                if (event.isStopped()) {
                    moveResult = AudioPlayerQueue.QueueResult.EMPTY;
                } else {
                    moveResult = this.queue.moveToNext(true);
                }
                if (moveResult.isSucceed()) {
                    this.player.playMusic(this.getCurrentMusic(), 5);
                    this.handleQueueResult(moveResult);
                } else {
                    this.player.playMusic(this.getCurrentMusic(), 12);
                    this.handleQueueResult(AudioPlayerQueue.QueueResult.create(true, false));
                }
            };
            // Retryable events wait 1000 ms under TAG_PLAY_NEXT, so cancelSleepAndNext or pause
            // within that second cancels the advance.
            if (event.isRetryable()) {
                DelayedTaskRunner.postDelayed("TAG_PLAY_NEXT", runnable, 1000L);
                return;
            }
            runnable.run();
            return;
        }
        final Music music = event.getMusic();
        // Reached only for successful events; a toast is shown for error type 2, type 1 or any
        // other type, but only when the title is non-empty.
        if (!TextUtils.isEmpty(music.getTitle())) {
            if (event.getErrorType() == 2) {
                ToastUtil.show(this.context, this.context.getString(R.string.invalid_music_format, new Object[]{music.getTitle()}));
            } else if (event.getErrorType() == 1) {
                ToastUtil.show(this.context, this.context.getString(R.string.invalid_music_not_exists, new Object[]{music.getTitle()}));
            } else {
                ToastUtil.show(this.context, this.context.getString(R.string.invalid_music, new Object[]{music.getTitle()}));
            }
        }
        if (event.isError()) {
            // Waits 2000 ms under the same tag before recovering, giving time to read the toast
            // and letting user actions cancel the skip.
            DelayedTaskRunner.postDelayed("TAG_PLAY_NEXT", new Runnable() {
                @Override
                public void run() {
                    AudioPlayerQueue.QueueResult queue1;
                    // Error type 3 replays the same current item with 5 and leaves the queue
                    // untouched.
                    if (event.getErrorType() == 3) {
                        AudioController.this.player.playMusic(AudioController.this.getCurrentMusic(), 5);
                        return;
                    }
                    if (AudioController.this.previousPending) {
                        queue1 = AudioController.this.queue.moveToPrevious();
                    } else {
                        queue1 = AudioController.this.queue.moveToNext(true);
                    }
                    if (AppConfig.DEBUG) {
                        Log.e("AudioController", "onError:" + queue1.toString());
                    }
                    Music currentMusic = AudioController.this.getCurrentMusic();
                    // Plays the new item only when the move succeeded and landed on a different
                    // track than the failed one; for a one-item queue, where the cursor stays on
                    // the same track, it falls through to mode 12 instead of retrying in a loop.
                    if (queue1.isSucceed() && !IntParser.isEqual(currentMusic, music)) {
                        AudioController.this.player.playMusic(currentMusic, 5);
                        AudioController.this.handleQueueResult(queue1);
                        return;
                    }
                    AudioController.this.player.playMusic(currentMusic, 12);
                    AudioController.this.handleQueueResult(AudioPlayerQueue.QueueResult.create(queue1.isDataChanged(), false));
                }
            }, 2000L);
        }
    }

    public int getCurrentPosition() {
        return this.player.getPosition();
    }

    /**
     * An empty list with a null set does nothing. With a set, loading runs in the background and
     * falls back to MusicSet.createAll() when the set is empty and its id is not -1; the shuffle
     * is then posted to the main thread. A non-empty list is shuffled on the caller's thread.
     */
    public void setMusicFromSetOrList(final MusicSet musicSet, final List musics) {
        if (CollectionUtils.size(musics) == 0) {
            if (musicSet != null) {
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List list = loadSetMusics(musicSet);
                        if (CollectionUtils.size(list) == 0 && musicSet.getId() != -1) {
                            list = loadSetMusics(MusicSet.createAll());
                        }
                        final List copy = list;
                        TaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                shuffleList(copy);
                            }
                        });
                    }
                });
                return;
            }
            return;
        }
        this.shuffleList(musics);
    }

    public GaplessFadeController getAudioEffect() {
        return this.player.getFadeController();
    }

    public List getListeners() {
        return this.listeners;
    }

    /**
     * Stops without the flag that stopWithExit passes on to the player.
     */
    public void stop() {
        this.stopWithExit(false);
    }

    public float getPitch() {
        return this.player.getPitch();
    }

    /**
     * Cancels sleep and auto-next and informs the equalizer before stopping. The exit action is
     * sent to the service only from the player's completion runnable, and only if the service is
     * still running.
     */
    public void stopWithExit(boolean clearQueue) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "stop");
        }
        this.cancelSleepAndNext();
        EqualizerController.getInstance().onPlaybackStopped();
        this.player.stopPlayback(clearQueue, new Runnable() {
            @Override
            public void run() {
                if (MusicPlayService.isRunning()) {
                    MusicPlayService.sendAction(context, "opraton_action_exit");
                }
            }
        });
    }

    public int getQueueSize() {
        return this.queue.getSize();
    }

    /**
     * The widget is refreshed with position and size even when the swap reported no change.
     */
    public void swapMusic(int fromPosition, int toPosition) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "swapMusic");
        }
        this.handleQueueResult(this.queue.swapItems(fromPosition, toPosition));
        this.remoteControl.onPlaybackChanged(this.getQueuePosition(), this.getQueueSize(), true);
    }

    public QueueSaver getStateStore() {
        return this.stateStore;
    }

    /**
     * Applies the predicate through queue.matchesCursor on the main thread, reports the result and
     * hands it to the optional callback.
     */
    public void updateMusicsByQuery(AudioPlayerQueue.IndexPredicate predicate, VolumeRequest callback) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusic2");
        }
        if (ThreadPool.isMainThread()) {
            AudioPlayerQueue.QueueResult result = this.queue.matchesCursor(predicate);
            this.handleQueueResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            TaskExecutor.getInstance().post(() -> updateMusicsByQuery(predicate, callback));
        }
    }

    public float getSpeed() {
        return this.player.getSpeed();
    }

    /**
     * Copies metadata from the given track into matching queue entries, with no callback.
     */
    public void updateMusic(Music music) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusic");
        }
        this.updateMusicWith(music, (item1, item2) -> ((Music) item1).copyMetadata((Music) item2), null);
    }

    /**
     * Main-thread-only like the other update methods; the ItemCallback receives each matching
     * queue entry first and the given music second.
     */
    public void updateMusicWith(Music music, AudioPlayerQueue.ItemCallback callback, VolumeRequest callbackRequest) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusic2");
        }
        if (ThreadPool.isMainThread()) {
            AudioPlayerQueue.QueueResult result = this.queue.forEachMatch(music, callback);
            this.handleQueueResult(result);
            if (callbackRequest != null) {
                callbackRequest.onResult(result);
            }
        } else {
            TaskExecutor.getInstance().post(() -> updateMusicWith(music, callback, callbackRequest));
        }
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * List version of updateMusic, copying metadata through updateMusicList.
     */
    public void updateMusics(List musics) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusic3");
        }
        this.updateMusicList(musics, (item1, item2) -> ((Music) item1).copyMetadata((Music) item2), null);
    }

    public boolean isCurrentUnsupported() {
        return MusicUtil.isSpecialMusic(this.getCurrentMusic());
    }

    /**
     * Runs queue.forEachInList with the given source list and callback on the main thread, then
     * reports the result.
     */
    public void updateMusicList(List source, AudioPlayerQueue.ItemCallback callback, VolumeRequest callbackRequest) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusic3");
        }
        if (ThreadPool.isMainThread()) {
            AudioPlayerQueue.QueueResult result = this.queue.forEachInList(source, callback);
            this.handleQueueResult(result);
            if (callbackRequest != null) {
                callbackRequest.onResult(result);
            }
        } else {
            TaskExecutor.getInstance().post(() -> updateMusicList(source, callback, callbackRequest));
        }
    }

    /**
     * Builds a probe Music carrying only the id and the path argument stored as cover path.
     * Matching entries copy that cover path, and onDataChanged is forced when the queue result
     * shows no queue change.
     */
    public void updateMusicAlbum(int musicId, String lyricPath) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusicAlbum");
        }
        Music music = new Music(musicId);
        music.setCoverPath(lyricPath);
        this.updateMusicWith(music, (item1, item2) -> ((Music) item1).setCoverPath(((Music) item2).getCoverPath()), result -> {
            if (!((AudioPlayerQueue.QueueResult) result).isQueueChanged()) {
                this.notifyPlaylistChanged();
            }
            return true;
        });
    }

    /**
     * Uses moveToNext(false), whereas automatic advances in onPlaybackEvent and crossFadeToNext
     * pass true. Like playPrevious, it asks the player to play with 5 even when the cursor did not
     * move.
     */
    public void playNext() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "next");
        }
        this.loadDefaultIfEmpty();
        AudioPlayerQueue.QueueResult operationResult = this.queue.moveToNext(false);
        if (operationResult.isDataChanged()) {
            this.clearPreviousPending();
            this.cancelSleepAndNext();
        }
        this.player.playMusic(this.getCurrentMusic(), 5);
        if (operationResult.isDataChanged()) {
            this.handleQueueResult(operationResult);
        }
    }

    /**
     * Every matched entry receives the same path; the second item passed to the callback is not
     * read.
     */
    public void updateMusicSetAlbum(List source, String lyricPath) {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "updateMusicSetAlbum");
        }
        this.updateMusicList(source, (item1, item2) -> ((Music) item1).setCoverPath(lyricPath), result -> {
            if (!((AudioPlayerQueue.QueueResult) result).isQueueChanged()) {
                this.notifyPlaylistChanged();
            }
            return true;
        });
    }

    /**
     * Tells listeners, the widget and the lyrics manager about the new track; the widget's
     * position update passes false here, where notifyPlaylistChanged passes true.
     */
    public void onMusicChanged2(final Music music) {

        if (ThreadPool.isMainThread()) {
            for (DeskLrcListener obj : (List<DeskLrcListener>) this.listeners) {
                obj.onMusicChanged(music);
            }
            this.remoteControl.onMusicChanged(music);
            this.remoteControl.onPlaybackChanged(this.getQueuePosition(), this.getQueueSize(), false);
            LyricsManager.getInstance().onMusicChanged(music);
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onMusicChanged2(music);
            }
        });
    }

    /**
     * Sends onDataChanged to listeners and refreshes the widget with position, size and true; off
     * the main thread it re-posts itself.
     */
    public void notifyPlaylistChanged() {
        if (ThreadPool.isMainThread()) {
            Iterator iMusicPlayListener = this.listeners.iterator();
            while (iMusicPlayListener.hasNext()) {
                ((DeskLrcListener) iMusicPlayListener.next()).onDataChanged();
            }
            this.remoteControl.onPlaybackChanged(this.getQueuePosition(), this.getQueueSize(), true);
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyPlaylistChanged();
            }
        });
    }

    /**
     * Unlike the notifiers, this has no main-thread hop and runs on the caller's thread.
     */
    public void refreshWidgets() {
        this.remoteControl.onPlaybackChanged(this.getQueuePosition(), this.getQueueSize(), true);
    }

    /**
     * Removing the delayed play first stops an earlier playDelayed from resuming playback right
     * after this pause.
     */
    public void pause() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "pause");
        }
        TaskExecutor.getInstance().removeCallbacks(this.playRunnable);
        this.cancelSleepAndNext();
        this.player.pausePlayer();
    }

    public void pauseWithoutSlide() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "pauseWithOutSlide");
        }
        TaskExecutor.getInstance().removeCallbacks(this.playRunnable);
        this.cancelSleepAndNext();
        this.player.pauseWithoutSlide();
    }

    public void play() {
        if (AppConfig.DEBUG) {
            Log.d("AudioController", "play");
        }
        // Playback requested before the queue is restored; remembered until ready
        if (!this.prepared) {
            this.playPending = true;
            return;
        }
        this.cancelSleepAndNext();
        this.loadDefaultIfEmpty();
        // Checked again after the default load, which may have found no tracks or been posted for
        // later from a non-main thread.
        if (this.queue.getCount() == 0) {
            ToastUtil.show(this.context, R.string.list_is_empty);
            return;
        }
        Music currentMusic = this.getCurrentMusic();
        // An item without a path is reported instead of played.
        if (TextUtils.isEmpty(currentMusic.getPath())) {
            ToastUtil.show(this.context, this.context.getString(R.string.invalid_music, currentMusic.getTitle()));
        } else if (!this.player.isPrepared() || !currentMusic.equals(this.player.getCurrentMusic())) {
            this.player.playMusic(currentMusic, 1);
        } else {
            this.player.resume();
        }
    }

    /**
     * Removes before posting so at most one delayed play is pending. For example, calls at time 0
     * and time 300 ms, each with a 500 ms delay, produce a single play at 800 ms.
     */
    public void playDelayed(long delay) {
        TaskExecutor.getInstance().removeCallbacks(this.playRunnable);
        TaskExecutor.getInstance().postDelayed(this.playRunnable, delay);
    }
}
