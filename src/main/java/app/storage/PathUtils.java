/*
 * Small path helpers for case-insensitive hashing and for extracting file and parent folder names.
 */
package app.storage;

import android.text.TextUtils;

import java.io.File;

public abstract class PathUtils {
    public static int pathHashCode(String path) {
        // Normalizing through File and lowercasing makes /Music/A.mp3 and /music//a.mp3 hash
        // alike.
        return new File(path).getPath().toLowerCase().hashCode();
    }

    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        }
        return null;
    }

    public static String getParentName(String path) {
        if (!TextUtils.isEmpty(path)) {
            String parent = new File(path).getParent();
            // For a/b/c.txt this yields b.
            return parent.substring(parent.lastIndexOf(File.separator) + 1);
        }
        return null;
    }
}
