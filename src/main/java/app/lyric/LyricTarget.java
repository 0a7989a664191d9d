/*
 * Identifies a song for lyric loading by its id, its file path and the lyric path read when the
 * target is made. equals and hashCode use the same three values, so targets work as hash keys, and
 * targets made before and after the song's lyric path changes are not equal.
 */
package app.lyric;

import com.prisario.music.entity.Music;

import java.util.Objects;

/**
 * The song whose lyric is wanted: the same song with the same lyric file is the same target.
 */
public class LyricTarget {
    private final Music music;
    private final String lyricPath;

    public LyricTarget(Music music) {
        this.music = music;
        this.lyricPath = music.getLyricPath();
    }

    public Music getMusic() {
        return music;
    }

    public String getTitle() {
        return music.getTitle();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        LyricTarget target = (LyricTarget) other;
        // Paths are compared with Objects.equals, so two null paths count as equal.
        return music.getId() == target.music.getId() && Objects.equals(music.getPath(), target.music.getPath())
                && Objects.equals(lyricPath, target.lyricPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(music.getId(), music.getPath(), lyricPath);
    }
}
