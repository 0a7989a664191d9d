package lyrics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.lyric.LyricSessionListener;
import app.lyric.LyricTarget;

import com.prisario.music.entity.Music;

import lrc.LrcSource;
import lyric.LyricLoader;

import u6.StatusLyricManager;

import util.AppContext;

/**
 * The playing song's lyric while desktop or status-bar lyrics are shown: loaded when the song changes, its current
 * line kept with the playing position (and the song's lyric offset) and handed to the line listeners.
 */
public class LyricsManager implements LyricSessionListener {
    private static LyricsManager instance;
    private final List<LineListener> lineListeners = new CopyOnWriteArrayList<>();
    private LyricTarget target;
    private LrcSource lrcSource;
    private int position;

    /** A place that shows the current line: told each time another line (or none, -1) is current. */
    public interface LineListener {
        void onLyricLineChanged(int index);
    }

    public static LyricsManager getInstance() {
        if (instance == null) {
            synchronized (LyricsManager.class) {
                if (instance == null) {
                    instance = new LyricsManager();
                }
            }
        }
        return instance;
    }

    private LyricsManager() {
    }

    public void addLineListener(LineListener listener) {
        if (!lineListeners.contains(listener)) {
            lineListeners.add(listener);
        }
    }

    public void removeLineListener(LineListener listener) {
        lineListeners.remove(listener);
    }

    public void onMusicChanged(Music music) {
        LyricTarget newTarget = new LyricTarget(music);
        if (!newTarget.equals(target) && shouldShow(AppContext.getInstance().getContext())) {
            LyricLoader.loadLyric(newTarget, this);
        }
    }

    /** Loads the playing song's lyric again, e.g. once desktop or status-bar lyrics are turned on. */
    public void reload() {
        target = null;
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    public void onProgressChanged(int position) {
        this.position = position;
        if (lrcSource != null) {
            int index = lrcSource.findLineIndex(position + target.getMusic().getAlbumId());
            if (index != lrcSource.getCurrentIndex()) {
                lrcSource.setCurrentIndex(index);
                notifyLineChanged(index);
            }
        }
    }

    /** The index of the current line, -1 before the first one or without a lyric. */
    public int getCurrentIndex() {
        return lrcSource == null ? -1 : lrcSource.getCurrentIndex();
    }

    /** The text of a line, or null when the lyric has no such line. */
    public String getLineText(int index) {
        if (lrcSource == null || lrcSource.getType() != 0 || index < 0 || index >= lrcSource.getLineCount()) {
            return null;
        }
        return lrcSource.getLine(index).getText();
    }

    /** The title of the song whose lyric is shown. */
    public String getTitle() {
        return target != null ? target.getTitle() : AudioController.getInstance().getCurrentMusic().getTitle();
    }

    @Override
    public boolean shouldShow(Context context) {
        return MusicPreferences.getInstance().isShowDesktopLyrics() || StatusLyricManager.getInstance().getConfig().isEnabled();
    }

    @Override
    public void onTargetChanged(LyricTarget target) {
        this.target = target;
        this.lrcSource = null;
        notifyLineChanged(-1);
    }

    @Override
    public void onLrcLoaded(LyricTarget target, LrcSource lrcSource) {
        this.lrcSource = lrcSource;
        onProgressChanged(position);
    }

    @Override
    public boolean isCurrentTarget(LyricTarget target) {
        return target.equals(this.target);
    }

    private void notifyLineChanged(int index) {
        for (LineListener listener : lineListeners) {
            listener.onLyricLineChanged(index);
        }
    }
}
