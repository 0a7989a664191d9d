package event;

import com.prisario.music.entity.MusicSet;

/** Posted when a music set was renamed: the set before and after the change. */
public class MusicSetEvent {
    private final MusicSet oldSet;
    private final MusicSet newSet;

    public MusicSetEvent(MusicSet oldSet, MusicSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MusicSet getOldSet() {
        return oldSet;
    }

    public MusicSet getNewSet() {
        return newSet;
    }
}
