package event;

/** Posted when the playlists were changed and the lists showing them should reload. */
public class RefreshEvent {
}
