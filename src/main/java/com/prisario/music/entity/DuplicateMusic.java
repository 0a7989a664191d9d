/*
 * A Music whose identity also includes its sequence, so copies of one track can coexist in
 * collections.
 */
package com.prisario.music.entity;

public class DuplicateMusic extends Music {
    public DuplicateMusic(Music music) {
        // copyTo does not carry the sequence, so it is copied separately here.
        music.copyTo(this);
        setSequence(music.getSequence());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        DuplicateMusic music = (DuplicateMusic) obj;
        // Both id and sequence must match. For example, id 5 with sequence 2 differs from id 5
        // with sequence 3.
        return getId() == music.getId() && getSequence() == music.getSequence();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Extends Music's hash (the id). For id 5 and sequence 2 it gives 31*5+5 = 160, then
        // 31*160+2 = 4962.
        result = 31 * result + getId();
        result = 31 * result + getSequence();
        return result;
    }
}
