/*
 * Storage Access Framework helpers for the secondary volume: toSafPath turns a file path into a
 * content URI under the saved document tree. The delete helpers check existence with java.io.File,
 * delete through the resolved DocumentFile, then remove a parent left empty. Everything needs at
 * least two storage roots and a saved tree URI, otherwise SAF lookups yield null.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import util.AppConfig;
import media.FileScanner;
import app.core.CancelToken;

public abstract class DocumentUtils {
    private static final String TAG = "quinn_" + DocumentUtils.class.getSimpleName();

    // Builds the SAF document URI for a path on the secondary storage volume.
    public static String toSafPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<String> storageRoots = StorageVolumes.getStorageRoots(context);
        String documentUri = DocumentUriStore.getInstance().getDocumentUri();
        // The second root is taken as the SD card, so with fewer than two roots, or no saved tree
        // id, no SAF path is built.
        if (storageRoots == null || storageRoots.size() < 2 || TextUtils.isEmpty(documentUri)) {
            return null;
        }
        String sdCardRoot = storageRoots.get(1);
        // A bare root gets a trailing separator so its remainder is not empty: for root
        // /storage/ABCD the path becomes /storage/ABCD/ and the remainder becomes %2F.
        if (sdCardRoot.equals(path)) {
            path = path + File.separator;
        }
        try {
            // Strips the root and encodes separators, so /storage/ABCD/Music/a.mp3 becomes
            // %2FMusic%2Fa.mp3. A path shorter than the root throws here and is kept unchanged.
            path = path.substring(sdCardRoot.length()).replaceAll(File.separator, "%2F");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Splitting at the encoded colon yields one part for a whole-volume tree id. With two
        // parts, the subfolder name is cut from the remainder: for ABCD%3AMusic and
        // %2FMusic%2Fa.mp3, only %2Fa.mp3 is appended.
        String[] uriParts = documentUri.split("%3A");
        String result = null;
        if (uriParts.length == 0) {
            return null;
        } else if (uriParts.length == 1) {
            result = "content://com.android.externalstorage.documents/tree/" + documentUri + "/document/" + documentUri + path;
        } else if (uriParts.length == 2) {
            String treePath = uriParts[1];
            int indexOf = path.indexOf(treePath);
            // If the remainder lacks the tree folder name, result stays null and null is returned.
            if (indexOf >= 0) {
                result = "content://com.android.externalstorage.documents/tree/" + documentUri + "/document/" + documentUri + path.substring(indexOf + treePath.length());
            }
        }
        AppConfig.log(TAG, "--->>> 拼接后操作路径：" + result);
        return result;
    }

    // Walks the path below the SD card root, creating missing directories on the way.
    public static void deleteDocument(Context context, String path) {
        String rootPath = StorageVolumes.getSdCardPath(context) + File.separator;
        String[] segments = path.substring(rootPath.length()).split("/");
        // The tree URI is built for the SD card root itself, so the walk starts at the top of the
        // granted tree. A failure while parsing or opening it is caught and leaves documentFile
        // null.
        String safPath = toSafPath(context, rootPath);
        DocumentFile documentFile = null;
        try {
            documentFile = DocumentFile.fromTreeUri(context, Uri.parse(safPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (documentFile != null) {
            for (String segment : segments) {
                // Empty segments from doubled or trailing slashes are skipped, and once a step
                // returns null the remaining segments are ignored.
                if (!TextUtils.isEmpty(segment) && documentFile != null) {
                    DocumentFile child = documentFile.findFile(segment);
                    if (child == null) {
                        child = documentFile.createDirectory(segment);
                    }
                    documentFile = child;
                }
            }
            if (documentFile != null) {
                documentFile.exists();
            }
        }
    }

    /**
     * An empty parent, or one whose listing returns null, is deleted through its SAF document.
     */
    private static void deleteEmptyParentDocument(Context context, File file) {
        if (file != null) {
            File parentDir = new File(file.getParent());
            if (parentDir.exists()) {
                File[] children = parentDir.listFiles();
                if (children == null || children.length == 0) {
                    DocumentFile documentFile = getDocumentFile(context, parentDir.getPath());
                    if (documentFile != null) {
                        documentFile.delete();
                    }
                }
            }
        }
    }

    /**
     * For a directory, only the files FileScanner lists are deleted. It returns true if at least
     * one succeeded and false on cancel. The directory itself is deleted only when the listing is
     * null or empty.
     */
    public static boolean deletePath(Context context, String path, CancelToken controller) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return deleteDocumentFile(context, path);
        }
        List<String> files = FileScanner.getInstance().listFiles(path);
        int i = 0;
        if (files != null && !files.isEmpty()) {
            for (String filePath : files) {
                if (controller != null && controller.isCancelled()) {
                    return false;
                }
                if (deleteDocumentFile(context, filePath)) {
                    i++;
                }
            }
            if (i > 0) {
                return true;
            }
        } else {
            return deleteDocumentFile(context, path);
        }
        return false;
    }

    private static boolean deleteDocumentFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        DocumentFile documentFile = getDocumentFile(context, path);
        boolean deleted = false;
        if (documentFile != null) {
            deleted = documentFile.delete();
        }
        // Parent cleanup runs even when the SAF delete fails or no document was resolved.
        deleteEmptyParentDocument(context, file);
        return deleted;
    }

    private static DocumentFile getDocumentFile(Context context, String path) {
        String safPath;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(safPath = toSafPath(context, path))) {
            return null;
        }
        return DocumentFile.fromSingleUri(context, Uri.parse(safPath));
    }
}
