package event;

/** Posted when the music sets (albums, artists, folders ...) changed. */
public class MusicSetChangedEvent {
}
