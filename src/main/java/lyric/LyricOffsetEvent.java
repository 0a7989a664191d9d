package lyric;

import com.prisario.music.entity.Music;

/** Posted when the lyric time offset of a song was adjusted. */
public class LyricOffsetEvent {
    private final Music music;

    public LyricOffsetEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
