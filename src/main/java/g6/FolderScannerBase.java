package g6;

import java.io.File;

import folder.tree.FolderNode;
import folder.tree.TreeNode;

/**
 * Makes the entries a FolderNavigator lists for the files of a folder.
 */
public abstract class FolderScannerBase {

    /** The entry for the file, or null to leave it out. */
    public abstract TreeNode createEntry(FolderNode parent, File file);
}
