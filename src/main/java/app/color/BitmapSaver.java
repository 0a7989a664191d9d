/*
 * Writes a bitmap to the given path as a full-quality PNG, creating the file first through
 * PathUtil.createFile. A null bitmap returns false at once. On any exception the error is logged
 * and the stream is closed. A file whose compression had not reported success is then deleted, and
 * false is returned.
 */
package app.color;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import util.AppConfig;
import util.IoUtils;
import util.PathUtil;

public abstract class BitmapSaver {
   public static boolean saveBitmap(Bitmap bitmap, String path) {
      if (bitmap == null) {
         return false;
      }
      File file = new File(path);
      FileOutputStream stream = null;
      boolean compressed = false;
      try {
         PathUtil.createFile(path, true);
         stream = new FileOutputStream(file);
         compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
         stream.flush();
         return true;
      } catch (Exception e) {
         AppConfig.logError("BitmapUtils", e);
      } finally {
         IoUtils.closeQuietly(stream);
      }

      if (!compressed) {
         file.delete();
      }
      return false;
   }
}
