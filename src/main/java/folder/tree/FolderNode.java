/*
 * Holds a folder in the browse tree: its child nodes, which may mix subfolders and music entries,
 * plus a loaded flag, an icon resource, a fixed-children flag and two int positions. The child
 * list and the loaded flag are read and written under the node's own monitor, so one thread can
 * swap in a new list while another reads it. The counting and collecting methods take one snapshot
 * of the list reference and iterate over that snapshot. FolderTreeBuilder fills in the children
 * from outside.
 */
package folder.tree;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

public class FolderNode extends TreeNode {
    private boolean loaded;
    private List childNodes;
    private int iconRes;
    /**
     * When true, FolderTreeBuilder returns the existing child list as is instead of rebuilding it
     * from disk.
     */
    private boolean childrenFixed;
    private int index;
    private int position;

    public FolderNode(FolderNode parentNode) {
        super(parentNode);
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    public int getIconRes() {
        return iconRes;
    }

    public List getChildNodes() {
        synchronized (this) {
            return childNodes;
        }
    }

    public int getMusicCount() {
        // Reads the field once, so a concurrent setChildNodes cannot swap the list during the
        // loop; a null list counts as zero.
        List nodes = childNodes;
        int count = 0;
        if (nodes != null) {
            for (TreeNode childNode : (List<TreeNode>) nodes) {
                if (!childNode.isFolder()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the Music of each non-folder child in list order, skipping children that have none,
     * then appends the given music unless it is null or already present by equals. For example,
     * children A and B with argument C give [A, B, C], and with argument A give [A, B].
     */
    public List collectMusic(Music music) {
        List result = new ArrayList();
        List nodes = childNodes;
        if (nodes != null) {
            for (TreeNode childNode : (List<TreeNode>) nodes) {
                if (!childNode.isFolder()) {
                    // Assumes every non-folder child is a MusicNode; the cast fails for any other
                    // non-folder type.
                    Music childMusic = ((MusicNode) childNode).getMusic();
                    if (childMusic != null) {
                        result.add(childMusic);
                    }
                }
            }
        }
        if (music != null && !result.contains(music)) {
            result.add(music);
        }
        return result;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public int getFolderCount() {
        List nodes = childNodes;
        int count = 0;
        if (nodes != null) {
            for (TreeNode node : (List<TreeNode>) nodes) {
                if (node.isFolder()) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isChildrenFixed() {
        return childrenFixed;
    }

    public boolean isLoaded() {
        synchronized (this) {
            return loaded;
        }
    }

    public void setChildrenFixed(boolean childrenFixed) {
        this.childrenFixed = childrenFixed;
    }

    public void setLoaded(boolean loaded) {
        synchronized (this) {
            this.loaded = loaded;
        }
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setChildNodes(List childNodes) {
        synchronized (this) {
            this.childNodes = childNodes;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
