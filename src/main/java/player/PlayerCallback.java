/*
 * Receives the prepare result with its duration, seek completion and numeric playback status
 * codes.
 */
package player;

import com.prisario.music.entity.Music;

public interface PlayerCallback {

    void onPrepared(Music music, int duration);

    void onSeekFinished(Music music);

    void onPlaybackStatus(Music music, int status);
}
