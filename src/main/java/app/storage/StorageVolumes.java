/*
 * Fetches the storage roots once and caches them statically, then treats the first root outside
 * primary external storage as the SD card when checking paths.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.PathUtil;

public abstract class StorageVolumes {
    private static List<String> storageRoots;

    public static String getSdCardPath(Context context) {
        List<String> storageRoots = getStorageRoots(context);
        // With fewer than two roots no removable volume is assumed, and an empty string is
        // returned.
        if (storageRoots.isEmpty() || storageRoots.size() < 2) {
            return "";
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = externalStorageDirectory != null ? externalStorageDirectory.getAbsolutePath() : "";
        for (String root : storageRoots) {
            if (!root.startsWith(absolutePath)) {
                return root;
            }
        }
        return "";
    }

    public static List<String> getStorageRoots(Context context) {
        // The list is refetched whenever it is empty, so a device reporting no storage paths
        // queries again on every call.
        if (storageRoots == null || storageRoots.isEmpty()) {
            storageRoots = new ArrayList();
            storageRoots.addAll(PathUtil.getStoragePaths(context));
        }
        return storageRoots;
    }

    public static boolean isOnSdCard(Context context, String path) {
        String sdCardPath = getSdCardPath(context);
        // An empty SD card path never matches, so every path then counts as primary storage.
        return !TextUtils.isEmpty(sdCardPath) && path.startsWith(sdCardPath);
    }
}
