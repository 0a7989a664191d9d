/*
 * Builds and refreshes the folder tree shown to the user. createStorageRoot makes a fixed root
 * whose children are one folder per storage path. loadChildren and refreshFolder fill a folder by
 * listing its visible subdirectories on disk and adding a MusicNode for each Music that folderMap
 * holds under the folder's exact path string. Children are sorted with folders first, then by
 * title ignoring case, and each built folder is marked loaded even when nothing is found.
 */
package folder.tree;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import util.CollectionUtils;
import util.VolumeRequest;

public abstract class FolderTreeBuilder {

    // Folders first, then by title ignoring case.
    private static final Comparator NODE_COMPARATOR = new Comparator<TreeNode>() {
        @Override
        public int compare(TreeNode o1, TreeNode o2) {
            if (o1.isFolder() && !o2.isFolder()) {
                return -1;
            } else if (!o1.isFolder() && o2.isFolder()) {
                return 1;
            }
            return o1.getTitle().compareToIgnoreCase(o2.getTitle());
        }
    };

    public static FolderNode createStorageRoot(Context context) {
        List storageList = PathUtil.getStoragePaths(context);
        int storageCount = CollectionUtils.size(storageList);
        FolderNode rootFolder = new FolderNode(null);
        // The root is fixed and loaded, so buildChildren hands back the storage list instead of
        // listing the filesystem root.
        rootFolder.setPath("/");
        rootFolder.setChildrenFixed(true);
        rootFolder.setLoaded(true);
        rootFolder.setTitle(context.getString(R.string.music_directory));
        List rootNodeList = new ArrayList(storageCount);
        rootFolder.setChildNodes(rootNodeList);
        for (int i = 0; i < storageList.size(); i++) {
            String storage = (String) storageList.get(i);
            FolderNode folder = new FolderNode(rootFolder);
            folder.setPath(storage);
            // Index 0 is titled internal storage and index 1 SD card; later paths get the sd_card
            // string plus i - 1, so the third path (i = 2) reads as SD card followed by 1.
            if (i == 0) {
                folder.setTitle(context.getString(R.string.internal_storage));
            } else if (i == 1) {
                folder.setTitle(context.getString(R.string.sd_card));
            } else {
                folder.setTitle(context.getString(R.string.sd_card) + (i - 1));
            }
            // Only the first storage path gets the internal storage icon; every later path shares
            // the SD card icon.
            if (i == 0) {
                folder.setIconRes(R.drawable.vector_internal_storage);
            } else {
                folder.setIconRes(R.drawable.vector_sd_card);
            }
            rootNodeList.add(folder);
        }
        return rootFolder;
    }

    public static void loadChildren(FolderNode folderNode, Map folderMap) {
        folderNode.setChildNodes(buildChildren(folderNode, folderMap));
    }

    /**
     * For fixed folders, returns the existing list unchanged. Otherwise it builds a fresh list, so
     * callers replace the children instead of merging them.
     */
    private static List buildChildren(FolderNode folderNode, Map folderMap) {
        if (folderNode.isChildrenFixed()) {
            return folderNode.getChildNodes();
        }
        List childNodes = new ArrayList();
        File file = new File(folderNode.getPath());
        // A hidden folder yields an empty list but is still marked loaded below, so it is not
        // treated as unloaded.
        if (!file.isHidden()) {
            if (file.isDirectory()) {
                String[] files = file.list();
                // File.list returns null on an I/O error or when access is denied; the folder then
                // shows only its music entries.
                if (files != null) {
                    for (String name : files) {
                        File child = new File(file, name);
                        if (!child.isHidden() && child.isDirectory()) {
                            TreeNode childNode = new FolderNode(folderNode);
                            childNode.setPath(child.getAbsolutePath());
                            childNode.setTitle(child.getName());
                            childNodes.add(childNode);
                        }
                    }
                }
                // The lookup uses the node's path exactly as stored, so folderMap keys must match
                // that string form, including any trailing separator.
                List<Music> childMusics = (List<Music>) folderMap.get(folderNode.getPath());
                if (childMusics != null) {
                    for (Music music : childMusics) {
                        MusicNode musicNode = new MusicNode(folderNode);
                        musicNode.setPath(music.getPath());
                        // The shown title is the file name, not any tag title from the Music.
                        musicNode.setTitle(new File(music.getPath()).getName());
                        musicNode.setMusic(music);
                        childNodes.add(musicNode);
                    }
                }
            }
            // Sorting runs after both folders and music are added, so subfolders come first even
            // though some were appended before the songs.
            Collections.sort(childNodes, NODE_COMPARATOR);
        }
        folderNode.setLoaded(true);
        return childNodes;
    }

    /**
     * Rebuilds each direct subfolder of folderNode one level deep and calls the callback with
     * folderNode after each one, so a folder with three subfolders reports three times. Music
     * children are skipped, and folderNode's own child list must already be non-null.
     */
    public static void refreshFolder(FolderNode folderNode, Map folderMap, VolumeRequest callback) {
        for (TreeNode childNode : (List<TreeNode>) folderNode.getChildNodes()) {
            if (childNode.isFolder()) {
                FolderNode child = (FolderNode) childNode;
                child.setChildNodes(buildChildren(child, folderMap));
                callback.onResult(folderNode);
            }
        }
    }
}
