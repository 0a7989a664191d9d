package event;

/** Posted when the "show directory" setting changed. */
public class ShowDirectoryEvent {
    private final boolean showDirectory;

    public ShowDirectoryEvent(boolean showDirectory) {
        this.showDirectory = showDirectory;
    }
}
