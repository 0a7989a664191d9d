/*
 * Sets a MediaStore audio row as the device's default ringtone. setRingtone applies it at once,
 * or, on Marshmallow and up without write-settings access, stores the song id in pendingRingtoneId
 * and opens the system settings screen. resumePendingRingtone later applies the stored id once
 * access is granted. The write itself runs on the shared thread pool and reports the outcome with
 * a toast.
 */
package app.color;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import app.audio.controller.MusicUtil;
import executor.ThreadPool;
import util.AppConfig;
import util.AppContext;
import util.SdkVersion;
import util.ToastUtil;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

public abstract class RingtoneHelper {
   /**
    * Song id waiting for write-settings access; 0 means nothing is pending, so a song whose id is
    * 0 can never be resumed.
    */
   private static int pendingRingtoneId;

   private static void applyRingtone(final int id) {
      // Cleared before the work starts, so a later resumePendingRingtone does not apply the same
      // song again.
      pendingRingtoneId = 0;
      final Context context = AppContext.getInstance().getContext();
      if (context != null) {
         ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
               try {
                  ContentValues values = new ContentValues();
                  // Flags the row as a ringtone before making it the default; the row is chosen by
                  // _id, the same id appended to the content URI below.
                  values.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.TRUE);
                  ContentResolver resolver = context.getContentResolver();
                  Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                  resolver.update(audioUri, values, "_id=?", new String[]{String.valueOf(id)});
                  Uri ringtoneUri = Uri.withAppendedPath(audioUri, String.valueOf(id));
                  RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                  ToastUtil.show(context, R.string.dlg_ringtone_success);
               } catch (Exception e) {
                  if (AppConfig.DEBUG) {
                     e.printStackTrace();
                  }

                  ToastUtil.show(context, R.string.dlg_ringtone_failed);
               }

            }
         });
      }

   }

   public static void setRingtone(Activity activity, Music music) {
      if (MusicUtil.isSpecialMusic(music)) {
         ToastUtil.show(activity, R.string.music_unsupported);
      } else if (SdkVersion.isAtLeastMarshmallow() && !Settings.System.canWrite(activity)) {
         try {
            pendingRingtoneId = music.getId();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse(new StringBuilder().append("package:").append(activity.getPackageName()).toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, 19263);
         } catch (Exception e) {
            if (AppConfig.DEBUG) {
               e.printStackTrace();
            }

            // If the settings screen cannot be opened, the pending id is dropped, so
            // resumePendingRingtone has nothing to apply.
            pendingRingtoneId = 0;
            ToastUtil.show(activity, R.string.dlg_ringtone_failed);
         }

      } else {
         applyRingtone(music.getId());
      }
   }

   public static void resumePendingRingtone() {
      if (AppConfig.DEBUG) {
         Log.i("RingtoneHelper", "handleRingtoneRequest");
      }

      Application application = AppContext.getInstance().getContext();
      // Needs both a pending id and granted access; otherwise nothing happens and the pending id
      // is kept, so a later call can still apply it.
      if (pendingRingtoneId != 0 && SdkVersion.isAtLeastMarshmallow() && application != null && Settings.System.canWrite(application)) {
         applyRingtone(pendingRingtoneId);
      }

   }
}
