package replaygain;

/**
 * The replay gain of a track as written in its tags, in dB (NaN where the tag is missing).
 */
public class ReplayGainInfo {
    private final float trackGain;
    private final float albumGain;

    public ReplayGainInfo(float trackGain, float albumGain) {
        this.trackGain = trackGain;
        this.albumGain = albumGain;
    }

    public float getTrackGain() {
        return trackGain;
    }

    public float getAlbumGain() {
        return albumGain;
    }

    /** Gain for the mode (1 track, 2 album), falling back to the other tag; 0 dB without one. */
    public float getGain(int mode) {
        float first = mode == 2 ? albumGain : trackGain;
        float second = mode == 2 ? trackGain : albumGain;
        if (!Float.isNaN(first)) {
            return first;
        }
        return Float.isNaN(second) ? 0.0f : second;
    }

    @Override
    public String toString() {
        return "ReplayGainInfo{track=" + trackGain + ", album=" + albumGain + "}";
    }
}
