package util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** File path parts, the app's base folder, storage roots and small file operations. */
public final class PathUtil {

    private PathUtil() {
    }

    /** The last part of the path, with or without its extension. */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /** The extension of the file name ("mp3", or ".mp3" with withDot), "" when it has none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path, true);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    /** The folder that holds the path, without a trailing '/'. */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        String p = formatPath(path);
        int index = p.lastIndexOf('/');
        return index > 0 ? p.substring(0, index) : (index == 0 ? "/" : "");
    }

    /** The path without a trailing '/' (the root stays "/"). */
    public static String formatPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** The path, or "" for null. */
    public static String getSafePath(String path) {
        return path == null ? "" : path;
    }

    /** True when a folder or the file on the path is hidden (its name starts with '.'). */
    public static boolean isHiddenPath(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("/")) {
            if (part.length() > 1 && part.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The folder of the path relative to the storage root it lies on, ending with '/'
     * (MediaStore's RELATIVE_PATH); the same path object when it lies on no known root.
     */
    public static String getRelativePath(String path) {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (AppContext.getInstance().getContext() != null) {
            roots.addAll(getStoragePaths(AppContext.getInstance().getContext()));
        }
        for (String root : roots) {
            String prefix = formatPath(root) + "/";
            if (path.startsWith(prefix)) {
                String parent = getParentPath(path);
                if (parent.length() < prefix.length()) {
                    return path;
                }
                return parent.substring(prefix.length()) + "/";
            }
        }
        return path;
    }

    /** The app's own base folder on external storage (internal if there is none), ending with '/'. */
    public static String getBasePath() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** The root folders of the mounted storage volumes. */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            String root = index > 0 ? path.substring(0, index) : path;
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    /** A path that does not exist yet: tag and, when needed, a number are put before the extension. */
    public static String makeUniquePath(String path, String tag) {
        String extension = getExtension(path, true);
        String base = path.substring(0, path.length() - extension.length()) + tag;
        String candidate = base + extension;
        for (int i = 1; new File(candidate).exists(); i++) {
            candidate = base + "(" + i + ")" + extension;
        }
        return candidate;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the file (isFile) or folder on the path, with its parent folders; true when it exists. */
    public static boolean createFile(String path, boolean isFile) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        if (!isFile) {
            return file.mkdirs();
        }
        ensureParentDir(path, true);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            AppConfig.logError("PathUtil", e);
            return false;
        }
    }

    /** Creates the folders above the file (isFile) or the folder itself. */
    public static boolean ensureParentDir(String path, boolean isFile) {
        File dir = isFile ? new File(path).getParentFile() : new File(path);
        return dir == null || dir.exists() || dir.mkdirs();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
