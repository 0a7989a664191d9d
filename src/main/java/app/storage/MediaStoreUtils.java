/*
 * Maps file paths to MediaStore content URIs on the matching external volume, checks and requests
 * all-files access, and renames MediaStore rows. The volume choice relies on StorageVolumes to
 * tell whether a path is on the SD card.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import media.MediaFileType;

public abstract class MediaStoreUtils {
    public static boolean hasAllFilesAccess() {
        // Legacy storage mode counts as full access, just as an all-files-access grant does.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            // The package URI targets this app's own settings page.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri getFilesContentUri(Context context, String path) {
        return MediaStore.Files.getContentUri(getVolumeName(context, path));
    }

    public static Uri getMediaContentUri(Context context, String path) {
        // MediaFileType type 1 selects the audio table, 2 video and 4 images. Any other value
        // falls back to the generic files table.
        int type = MediaFileType.of(path).type;
        if (type != 1) {
            if (type == 2) {
                return MediaStore.Video.Media.getContentUri(getVolumeName(context, path));
            }
            if (type == 4) {
                return MediaStore.Images.Media.getContentUri(getVolumeName(context, path));
            }
            return MediaStore.Files.getContentUri(getVolumeName(context, path));
        }
        return MediaStore.Audio.Media.getContentUri(getVolumeName(context, path));
    }

    public static String getVolumeName(Context context, String path) {
        String secondaryVolume = null;
        String primaryVolume = null;
        // A name containing primary marks the primary volume. Among the other volumes the last one
        // listed wins, and either result may stay null.
        for (String volumeName : MediaStore.getExternalVolumeNames(context)) {
            if (volumeName.contains("primary")) {
                primaryVolume = volumeName;
            } else {
                secondaryVolume = volumeName;
            }
        }
        return StorageVolumes.isOnSdCard(context, path) ? secondaryVolume : primaryVolume;
    }

    public static boolean updateDisplayName(Context context, Uri uri, String path) {
        int updated = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", PathUtils.getFileName(path));
            updated = context.getContentResolver().update(uri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports success when a row was updated, or when the file still exists on disk even
        // though the update failed or matched nothing.
        return updated > 0 || new File(path).exists();
    }
}
