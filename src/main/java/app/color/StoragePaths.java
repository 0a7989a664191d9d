/*
 * Fixed folder paths under external storage, each ending in a slash and computed once when the
 * class initialises. Lyrics, musics, images and skin sit under MusicPlayerBlack; backups sit under
 * MusicTabBlack.
 */
package app.color;

import android.os.Environment;

public abstract class StoragePaths {
   public static final String externalStorage = Environment.getExternalStorageDirectory().getPath();
   public static final String lyricsDir = externalStorage + "/MusicPlayerBlack/lyrics/";
   public static final String musicDir = externalStorage + "/MusicPlayerBlack/musics/";
   public static final String imagesDir = externalStorage + "/MusicPlayerBlack/images/";
   public static final String backupsDir = externalStorage + "/MusicTabBlack/backups/";
   public static final String skinDir = externalStorage + "/MusicPlayerBlack/skin/";
}
