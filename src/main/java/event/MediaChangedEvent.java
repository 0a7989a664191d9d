package event;

/** Posted when the media library changed. */
public class MediaChangedEvent {
}
