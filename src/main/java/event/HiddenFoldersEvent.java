package event;

/** Posted when the "show hidden folders" setting changed. */
public class HiddenFoldersEvent {
    private final boolean showHiddenFolders;

    public HiddenFoldersEvent(boolean showHiddenFolders) {
        this.showHiddenFolders = showHiddenFolders;
    }

    public boolean isShowHiddenFolders() {
        return showHiddenFolders;
    }
}
