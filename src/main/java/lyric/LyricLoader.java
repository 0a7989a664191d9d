package lyric;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.audio.controller.AudioController;
import app.lyric.LyricSessionListener;
import app.lyric.LyricTarget;
import app.lyrics.LrcParser;
import app.lyrics.LyricsResult;
import data.MusicDatabase;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import lrc.LrcSource;
import source.LyricSource;
import text.TextLayoutUtils;

/**
 * Finds and parses the lyric file of a music off the main thread and hands the result to a
 * {@link LyricView} or a {@link LyricSessionListener}; keeps the lyric file chosen for a music.
 */
public final class LyricLoader {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private LyricLoader() {
    }

    public static void load(LyricView lyricView, Music music) {
        load(lyricView, music, null);
    }

    /** Loads the lyric of a music into the view and tells the listener (if any) what was found. */
    public static void load(LyricView lyricView, Music music, LyricModes.LyricModeListener listener) {
        Object request = new Object();
        lyricView.setTag(R.id.lyric_view_request, request);
        EXECUTOR.execute(() -> {
            LrcSource source = loadSource(music);
            MAIN_HANDLER.post(() -> {
                if (lyricView.getTag(R.id.lyric_view_request) != request) {
                    return;
                }
                lyricView.setLyric(source);
                if (listener != null) {
                    listener.onModeChanged(source.getType());
                }
            });
        });
    }

    /** Loads the lyric of a target and hands it to the listener while the target is still its current one. */
    public static void loadLyric(LyricTarget target, LyricSessionListener listener) {
        listener.onTargetChanged(target);
        EXECUTOR.execute(() -> {
            LrcSource source = loadSource(target.getMusic());
            MAIN_HANDLER.post(() -> {
                if (listener.isCurrentTarget(target)) {
                    listener.onLrcLoaded(target, source);
                }
            });
        });
    }

    /** Parses the lyric file of a music: the one chosen for it, else one named after it. */
    static LrcSource loadSource(Music music) {
        File file = null;
        if (music.getLyricPath() != null && new File(music.getLyricPath()).isFile()) {
            file = new File(music.getLyricPath());
        } else if (music.getPath() != null) {
            List<LyricFile> lyrics = TextLayoutUtils.getMusicLyrics(music);
            if (!lyrics.isEmpty()) {
                file = new File(lyrics.get(0).getPath());
            }
        }
        if (file == null) {
            return new LrcSource(new LyricsResult(4));
        }
        return new LrcSource(new LrcParser().parse(new LyricSource(file)));
    }

    /** Makes the file the lyric of the music (also in the play queue). */
    public static void saveLyric(Music music, String path) {
        music.setLyricPath(path);
        MusicDatabase.getInstance().setLyricPath(music.getId(), path);
        AudioController.getInstance().updateMusic(music);
    }

    /** Points the musics of the queue that use a lyric file at its new path (null: the file was deleted), then runs done. */
    public static void changeLyricPath(String oldPath, String newPath, Runnable done) {
        MusicDatabase.getInstance().changeLyricPath(oldPath, newPath);
        for (Object item : AudioController.getInstance().getQueueCopy(false)) {
            Music music = (Music) item;
            if (Objects.equals(music.getLyricPath(), oldPath)) {
                Music copy = music.copy();
                copy.setLyricPath(newPath);
                AudioController.getInstance().updateMusic(copy);
            }
        }
        if (done != null) {
            done.run();
        }
    }
}
