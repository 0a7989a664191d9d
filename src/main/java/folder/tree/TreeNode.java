/*
 * Base type for folder-tree nodes, holding a title, a path and a parent folder. The constructor
 * copies the parent's title chain and appends a slot that setTitle fills later. Two nodes are
 * equal when IntParser.isEqual matches their paths.
 */
package folder.tree;

import java.util.ArrayList;
import java.util.List;

import util.IntParser;

public abstract class TreeNode {
    // Titles from the root down to this node; the last entry is this node's own title.
    private final List children;
    private String title;
    private String path;
    private FolderNode parent;

    public TreeNode(FolderNode parentNode) {
        children = new ArrayList<>();
        parent = parentNode;
        if (parent != null) {
            children.addAll(parent.getChildren());
        }
        // Placeholder for this node's title, still null at this point; setTitle overwrites this
        // last entry. The parent's chain is copied here, so renaming a parent later does not
        // change children that already exist.
        children.add(title);
    }

    public FolderNode getParent() {
        return parent;
    }

    public abstract boolean isFolder();

    public String getPath() {
        return path;
    }

    public List getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the path is compared, so a folder node and a music node with the same path count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TreeNode)) {
            return false;
        }
        TreeNode other = (TreeNode) obj;
        return IntParser.isEqual(path, other.path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
        children.set(children.size() - 1, this.title);
    }
}
