package notification;

/**
 * Colours of a playback notification: its background and whether its text is for a light background.
 */
public class NotificationStyle {
    public int color;
    public boolean light;
}
