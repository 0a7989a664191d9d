/*
 * Deletes files and directory contents directly with java.io.File, removing a parent directory
 * that a deleted file leaves empty. It follows the same flow as the SAF-based deletion but needs
 * no document tree.
 */
package app.storage;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import media.FileScanner;
import app.core.CancelToken;

public abstract class FileDeleter {
    /**
     * A bare file name has a null parent, and the exception from new File(null) is caught here.
     */
    private static void deleteEmptyParentDir(File file) {
        if (file != null) {
            try {
                File parentDir = new File(file.getParent());
                if (parentDir.exists()) {
                    File[] children = parentDir.listFiles();
                    if (children == null || children.length == 0) {
                        parentDir.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true if at least one listed file was deleted, and false on cancel or when none
     * succeeded. The directory itself is deleted only when FileScanner lists nothing.
     */
    public static boolean deletePath(String path, CancelToken controller) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return deleteFile(path);
        }
        List<String> files = FileScanner.getInstance().listFiles(path);
        int i = 0;
        if (files != null && !files.isEmpty()) {
            for (String filePath : files) {
                if (controller != null && controller.isCancelled()) {
                    return false;
                }
                if (deleteFile(filePath)) {
                    i++;
                }
            }
            if (i > 0) {
                return true;
            }
        } else {
            return file.delete();
        }
        return false;
    }

    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                if (file.delete()) {
                    // Only one parent level is removed, and only after a successful delete; the
                    // parent's delete result is ignored.
                    deleteEmptyParentDir(file);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
