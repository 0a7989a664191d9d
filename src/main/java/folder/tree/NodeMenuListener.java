/*
 * Callback for a menu click on a tree node, given the node and the clicked view.
 */
package folder.tree;

import android.view.View;

public interface NodeMenuListener {
    void onNodeMenuClick(TreeNode treeNode, View view);
}
