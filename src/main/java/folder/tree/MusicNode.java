/*
 * Leaf node of the folder tree that carries one Music entry and always reports itself as not a
 * folder, which the counting and sorting code relies on.
 */
package folder.tree;

import com.prisario.music.entity.Music;

public class MusicNode extends TreeNode {
    private Music music;

    public MusicNode(FolderNode parentNode) {
        super(parentNode);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
