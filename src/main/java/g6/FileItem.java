package g6;

import folder.tree.FolderNode;
import folder.tree.TreeNode;

/**
 * A file listed by a FolderNavigator.
 */
public class FileItem extends TreeNode {

    public FileItem(FolderNode parent) {
        super(parent);
    }

    @Override
    public boolean isFolder() {
        // Always false, so the navigator never opens a file as a folder.
        return false;
    }
}
