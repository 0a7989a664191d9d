package g6;

import folder.tree.FolderNode;

/**
 * Told by a FolderNavigator which folder to show.
 */
public interface FolderListener {

    /** The folder was opened (fromBackNavigation: by going back to it); its children are loaded. */
    void onFolderChanged(FolderNode folder, boolean fromBackNavigation);

    /** The storage changed (a card was put in or taken out): what is shown should be loaded again. */
    void refreshFolder();
}
