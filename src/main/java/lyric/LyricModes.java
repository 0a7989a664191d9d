package lyric;

/**
 * What a lyric screen shows, told by {@link LyricLoader}: the {@link lrc.LrcSource} type of the lyric
 * loaded (0 timed lines, 5 plain text, 3 unreadable, 4 none).
 */
public final class LyricModes {

    private LyricModes() {
    }

    public interface LyricModeListener {
        void onModeChanged(int mode);
    }
}
