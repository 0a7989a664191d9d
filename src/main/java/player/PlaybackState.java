/*
 * Holds the current track, an active flag, a duration and a pending seek target. Each write and
 * read takes one lock, except the first check in clearSeek.
 */
package player;

import com.prisario.music.entity.Music;

public class PlaybackState {
    private Music music;
    private long duration;
    private boolean active;
    private final byte[] lock = new byte[0];
    /**
     * -1 means no seek is pending.
     */
    private int seekPosition = -1;

    public Music getMusic() {
        synchronized (lock) {
            return music;
        }
    }

    public int getSeekPosition() {
        synchronized (lock) {
            return seekPosition;
        }
    }

    public boolean isActive() {
        synchronized (lock) {
            return active;
        }
    }

    public void clearSeek() {
        // The check outside the lock skips locking when nothing is pending.
        if (seekPosition != -1) {
            synchronized (lock) {
                seekPosition = -1;
            }
        }
    }

    public void setDuration(long duration) {
        synchronized (lock) {
            this.duration = duration;
        }
    }

    public void setMusic(Music music) {
        synchronized (lock) {
            this.music = music;
            this.seekPosition = -1;
            this.active = true;
            // Duration is taken from getTrackNumber and is at least 1; for example, a null track
            // gives 1.
            this.duration = Math.max(1, music == null ? 0 : music.getTrackNumber());
        }
    }

    public void setActive(boolean active) {
        synchronized (lock) {
            this.active = active;
        }
    }

    public void requestSeek(int position) {
        synchronized (lock) {
            // Ignored when there is no track or its id is -1. Otherwise the target is capped at
            // getTrackNumber, so 9000 with a value of 5000 becomes 5000.
            if (music != null && music.getId() != -1) {
                this.seekPosition = Math.min(position, music.getTrackNumber());
            }
        }
    }
}
