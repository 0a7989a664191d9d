package player;

import com.prisario.music.entity.Music;

/**
 * How a track ended: a plain completion or a failure the player reported.
 */
public class PlaybackEvent {
    private final Music music;
    // 0: completed, 1: file missing, 2: unsupported format / io error, 3: player died, 4: other error
    private final int errorType;
    private final boolean playing;
    private final boolean endedEarly;

    public PlaybackEvent(Music music, int errorType, boolean playing, boolean endedEarly) {
        this.music = music;
        this.errorType = errorType;
        this.playing = playing;
        this.endedEarly = endedEarly;
    }

    public Music getMusic() {
        return music;
    }

    public int getErrorType() {
        return errorType;
    }

    /** True when the player reported a failure for the track; false for a completion. */
    public boolean isSucceed() {
        return errorType != 0;
    }

    /** A failure while playing was wanted: the queue moves on. */
    public boolean isError() {
        return errorType != 0 && playing;
    }

    /** A completion while playing was no longer wanted: the queue stays. */
    public boolean isStopped() {
        return errorType == 0 && !playing;
    }

    /** A completion well before the track's length: the next one starts after a pause. */
    public boolean isRetryable() {
        return errorType == 0 && endedEarly;
    }

    @Override
    public String toString() {
        return "PlaybackEvent{music=" + music + ", errorType=" + errorType + ", playing=" + playing
                + ", endedEarly=" + endedEarly + "}";
    }
}
