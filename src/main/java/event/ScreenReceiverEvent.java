package event;

/** Posted when the screen-on receiver was registered or unregistered. */
public class ScreenReceiverEvent {
}
