package lyrics;

import android.content.Context;

import app.color.MusicPreferences;
import app.lyric.LyricSessionListener;
import app.lyric.LyricTarget;

import com.prisario.music.entity.Music;

import lrc.LrcSource;
import lyric.LyricLoader;

import util.AppContext;

/**
 * The playing song's lyric while desktop lyrics are shown: loaded when the song changes, its current
 * line kept with the playing position.
 */
public class LyricsManager implements LyricSessionListener {
    private static LyricsManager instance;
    private LyricTarget target;
    private LrcSource lrcSource;
    private int position;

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

    public void onMusicChanged(Music music) {
        LyricTarget newTarget = new LyricTarget(music);
        if (!newTarget.equals(target) && shouldShow(AppContext.getInstance().getContext())) {
            LyricLoader.loadLyric(newTarget, this);
        }
    }

    public void onProgressChanged(int position) {
        this.position = position;
        if (lrcSource != null) {
            lrcSource.setCurrentIndex(lrcSource.findLineIndex(position));
        }
    }

    @Override
    public boolean shouldShow(Context context) {
        return MusicPreferences.getInstance().isShowDesktopLyrics();
    }

    @Override
    public void onTargetChanged(LyricTarget target) {
        this.target = target;
        this.lrcSource = null;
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
}
