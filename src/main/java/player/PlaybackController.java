package player;

import com.prisario.music.entity.Music;

import util.VolumeRequest;

/**
 * One audio output that plays a track: prepare, play, pause, seek, volume and cross fade.
 */
public interface PlaybackController {

    void setListener(PlayerCallback listener);

    void prepare(Music music, boolean prepareDelay);

    void prepareNext(Music music);

    boolean play();

    boolean pause();

    boolean isPlaying();

    // 0:idle 1:initializing 2:initialized 3: waiting for prepare
    int getPlayState();

    int getDuration();

    int getPosition();

    void seekTo(int position);

    void setVolume(VolumeRequest request);

    void setLooping(boolean looping);

    boolean isLooping();

    void setPlaybackParams(float pitch, float speed);

    float getPitch();

    float getSpeed();

    void setCrossFadeEnabled(boolean enabled);

    boolean isCrossFadeEnabled();

    void crossFadeToNext(Music music);

    boolean updateCrossFadeVolume(int duration);

    void release();
}
