package event;

import com.prisario.music.entity.Music;

/** Posted when the song being played changed. */
public class MusicChangeEvent {
    private final Music music;

    public MusicChangeEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
