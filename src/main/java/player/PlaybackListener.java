/*
 * Callbacks for progress, playback events, track changes and play/pause changes.
 */
package player;

import com.prisario.music.entity.Music;

public interface PlaybackListener {
    void onProgressChanged(int position, int duration);

    void onPlaybackEvent(PlaybackEvent event);

    void onMusicChanged(Music music);

    void onPlayingChanged(boolean playing);
}
