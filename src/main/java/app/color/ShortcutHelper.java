/*
 * Handles the app's launcher entry points: four dynamic shortcuts, a pinned home-screen shortcut
 * for a music set, and intents from those shortcuts or from other apps that share or open audio.
 * addToHomeScreen either loads the set's artwork into a ShortcutIconTarget or asks for a
 * permission. createShortcut builds the pin request from a set and an optional bitmap, with the
 * set encoded as an extra. handleInputIntent forwards shortcut extras to ActivityShortcutLauncher,
 * or resolves a shared URI on a background thread and plays it on the UI thread.
 */
package app.color;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;
import app.artwork.ShortcutIconTarget;
import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import data.MusicDatabase;
import dialog.DialogHelper;
import dialog.DialogUtil;
import picker.IntentUtil;
import permission.PermissionManager;
import permission.PermissionState;
import executor.ThreadPool;
import v5.ListItemSize;
import util.AppConfig;
import util.BitUtil;
import util.CollectionUtils;
import app.storage.PathUtils;
import util.ScreenUtil;
import util.SdkVersion;
import util.TaskExecutor;
import util.ToastUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.IconCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public abstract class ShortcutHelper {
   /**
    * Runs on API 25 and up only. If the first dynamic shortcut already targets
    * ActivityShortcutLauncher, the set is left as it is. Otherwise any existing shortcuts are
    * removed and all four are added afresh. Failures are logged.
    */
   public static void updateShortcuts(Context context) {
      if (SdkVersion.isAtLeast(25)) {
         try {
            List shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
            if (!shortcuts.isEmpty()) {
               ComponentName activityName = ((ShortcutInfoCompat)shortcuts.get(0)).getActivity();
               if (activityName != null && ActivityShortcutLauncher.class.getName().equals(activityName.getClassName())) {
                  return;
               }

               ShortcutManagerCompat.removeAllDynamicShortcuts(context);
            }

            ArrayList newShortcuts = new ArrayList(4);
            // Shuffle and continue set flag 32768 on their intents, while recently added and
            // search do not; every intent carries hideEnterAd true and its own action.
            newShortcuts.add((new ShortcutInfoCompat.Builder(context, "shortcut_shuffle_all")).setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_shuffle_all)).setShortLabel(context.getString(R.string.shortcut_shuffle_all)).setLongLabel(context.getString(R.string.shortcut_shuffle_all)).setIntent((new Intent(context, ActivityShortcutLauncher.class)).setAction("com.prisario.music.ACTION_SHUFFLE").putExtra("hideEnterAd", true).setFlags(32768)).build());
            newShortcuts.add((new ShortcutInfoCompat.Builder(context, "shortcut_continue_play")).setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_continue_play)).setShortLabel(context.getString(R.string.shortcut_continue_play)).setLongLabel(context.getString(R.string.shortcut_continue_play)).setIntent((new Intent(context, ActivityShortcutLauncher.class)).setAction("com.prisario.music.ACTION_PLAY").putExtra("hideEnterAd", true).setFlags(32768)).build());
            newShortcuts.add((new ShortcutInfoCompat.Builder(context, "shortcut_recent_added")).setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_recent_added)).setShortLabel(context.getString(R.string.shortcut_recent_added)).setLongLabel(context.getString(R.string.shortcut_recent_added)).setIntent((new Intent(context, ActivityShortcutLauncher.class)).setAction("com.prisario.music.ACTION_RECENT_ADDED").putExtra("hideEnterAd", true)).build());
            newShortcuts.add((new ShortcutInfoCompat.Builder(context, "shortcut_search_songs")).setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_search_songs)).setShortLabel(context.getString(R.string.shortcut_search_songs)).setLongLabel(context.getString(R.string.shortcut_search_songs)).setIntent((new Intent(context, ActivityShortcutLauncher.class)).setAction("com.prisario.music.ACTION_SEARCH").putExtra("hideEnterAd", true)).build());
            ShortcutManagerCompat.addDynamicShortcuts(context, newShortcuts);
         } catch (Exception e) {
            AppConfig.logError("ShortcutUtil", e);
         }

      }
   }

   /**
    * Checks permission 16 first. The artwork path runs when the status is neither 1 nor 2, or when
    * it is 2 and the stored shortcut-permission preference is false. Status 1, or status 2 with
    * the preference set, shows the dialog instead. The icon size is a fifth of the screen width,
    * for example 216 px on a 1080 px screen.
    */
   public static void addToHomeScreen(final Activity activity, MusicSet musicSet) {
      if (AppConfig.DEBUG) {
         StringBuilder message = new StringBuilder();
         message.append("addToHomeScreen:");
         message.append(musicSet.getName());
         Log.e("ShortcutUtil", message.toString());
      }

      final PermissionManager helper = PermissionManager.getInstance();
      PermissionState result = helper.check(activity, 16);
      int iconSize;
      ShortcutIconTarget config;
      if (result.getStatus() != 1 && (result.getStatus() != 2 || !MusicPreferences.getInstance().isShortcutPermission())) {
         iconSize = ScreenUtil.getScreenWidth(activity) / 5;
         config = new ShortcutIconTarget(musicSet);
         AlbumArtLoader.loadArtwork(activity.getApplicationContext(), config, musicSet, iconSize);
      } else {
         showPermissionDialog(activity, helper, result);
      }

   }

   /**
    * A null bitmap is replaced by the set's default artwork drawn at a fifth of the screen width.
    * If that also yields null, a failure toast is shown and nothing is pinned.
    */
   public static void createShortcut(Context context, MusicSet musicSet, Bitmap bitmap) {
      if (bitmap == null) {
         int size = ScreenUtil.getScreenWidth(context) / 5;
         bitmap = createIcon(context, ArtworkDefaults.getDefaultArtwork(musicSet.getId()), size);
      }

      if (bitmap == null) {
         ToastUtil.show(context, R.string.failed);
      } else {
         IconCompat icon = IconCompat.createWithBitmap(bitmap);
         Intent intent = new Intent(context, ActivityShortcutLauncher.class);
         intent.putExtra("hideEnterAd", true);
         intent.putExtra("extra_type", "music_set");
         // The set travels as an encoded string in extra_data; when the shortcut fires,
         // handleInputIntent passes extra_type and extra_data on to ActivityShortcutLauncher.
         intent.putExtra("extra_data", EqualityUtils.encodeMusicSet(musicSet));

         try {
            String label;
            // A set with id -6 is labelled with only the file-name part of its name; every other
            // set uses its full name.
            if (musicSet.getId() == -6) {
               label = PathUtils.getFileName(musicSet.getName());
            } else {
               label = musicSet.getName();
            }

            intent.setAction("com.prisario.music.ACTION_SHORTCUT");
            int setType = musicSet.getId();
            String setName = musicSet.getName();
            String setPath = musicSet.getPath();
            // The shortcut id joins the set's id, name and path, so pinning the same set twice
            // gives the same id, while sets that differ in any of the three get separate ids.
            ShortcutInfoCompat shortcut = (new ShortcutInfoCompat.Builder(context, "music_set" + setType + setName + setPath)).setIcon(icon).setShortLabel(label).setIntent(intent).build();
            // A false return from requestPinShortcut, for example when the launcher does not
            // support pinning, is reported with the failure toast.
            if (!ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
               ToastUtil.show(context, R.string.failed);
            }
         } catch (Exception e) {
            AppConfig.logError("ShortcutUtil", e);
         }

      }
   }

   /**
    * Drops the current song from the controller when MusicUtil reports it as special, the same
    * check setRingtone uses to refuse a song.
    */
   public static void ensurePlayingSet() {
      Music music = AudioController.getInstance().getCurrentMusic();
      if (MusicUtil.isSpecialMusic(music)) {
         AudioController.getInstance().clearMusic();
      }

   }

   /**
    * Creates a size-by-size RGB_565 bitmap, fills it with a fixed background colour and draws the
    * drawable stretched to the full square. RGB_565 has no alpha, so transparent parts of the
    * drawable show the background. If drawing throws after allocation, the allocated bitmap is
    * still returned; only a failed allocation yields null.
    */
   private static Bitmap createIcon(Context context, int resId, int size) {
      Bitmap bitmap = null;
      try {
         bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
         Drawable drawable = AppCompatResources.getDrawable(context, resId);
         drawable.setBounds(0, 0, size, size);
         Canvas canvas = new Canvas(bitmap);
         canvas.drawColor(-14342875);
         drawable.draw(canvas);
         return bitmap;
      } catch (Exception e) {
         AppConfig.logError("ShortcutUtil", e);
      } catch (OutOfMemoryError e) {
         AppConfig.logError("ShortcutUtil", e);
      }

      return bitmap;
   }

   public static void handleInputIntent(final Activity activity, Intent intent) {
      // Skips null intents, intents without an action, ACTION_MAIN and intents with flag bit
      // 1048576, which isEntryIntent logs as a start from recents, so a relaunch from the
      // recent-apps list does not replay the original share or shortcut.
      if (intent != null && intent.getAction() != null && !Intent.ACTION_MAIN.equals(intent.getAction()) && !BitUtil.hasFlag(intent.getFlags(), 1048576)) {
         if (AppConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("handleInputIntent :");
            message.append(intent);
            Log.e("ShortcutUtil", message.toString());
         }

         if ("com.prisario.music.ACTION_SHORTCUT".equals(intent.getAction())) {
            String extraType = intent.getStringExtra("extra_type");
            String extraData = intent.getStringExtra("extra_data");
            // Both extras must be present; otherwise the shortcut intent is dropped without
            // feedback.
            if (extraType != null && extraData != null) {
               ActivityShortcutLauncher.start(activity, extraType, extraData);
               AdHelper.setAdShowing(false);
            }
         } else if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction()) || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction())) {
            if (AppConfig.DEBUG) {
               StringBuilder message = new StringBuilder();
               message.append("handleInputIntent uri: ");
               message.append(IntentUtil.getUriResolver().getUri(intent));
               Log.e("ShortcutUtil", message.toString());
            }

            ThreadPool.getExecutor().execute(() -> {
               // Resolution runs on the thread pool; only playMusic is posted back to the UI
               // thread.
               final IntentUtil.Result result = IntentUtil.resolve(activity, intent, (new IntentUtil.Options()).setUriResolver(IntentUtil.getUriResolver()).setMode(2).setStrict(true));
               Uri uri = result.getUri();
               if (uri == null) {
                  if (AppConfig.DEBUG) {
                     Log.e("ShortcutUtil", "handleInputIntent path: null!");
                  }

                  ToastUtil.show(activity, R.string.failed);
               } else {
                  Music music = new Music();
                  int musicId;
                  // A resolved file path is looked up in the library database; a result without a
                  // path is treated like a failed lookup, -1.
                  if (result.hasPath()) {
                     musicId = MusicDatabase.getInstance().getMusicIdByPath(result.getPath());
                  } else {
                     musicId = -1;
                  }

                  // On a library hit only the id is kept, and playMusic plays the song inside the
                  // default set. Otherwise, and in every debug build, a detached Music with id -2
                  // is built from the URI string and the resolved title, with Unknown for album,
                  // artist and genre.
                  if (AppConfig.DEBUG || musicId == -1) {
                     music.setId(-2);
                     music.setAlbum("Unknown");
                     music.setArtist("Unknown");
                     music.setGenres("Unknown");
                     music.setPath(uri.toString());
                     music.setTitle(result.getTitle());
                  } else {
                     music.setId(musicId);
                  }

                  TaskExecutor.getInstance().runOnUiThread(() -> ShortcutHelper.playMusic(activity, music));
               }
            });
         }
      } else {
         if (AppConfig.DEBUG) {
            Log.e("ShortcutUtil", "handleInputIntent : invalid intent!");
         }

      }
   }

   /**
    * Accepts only the SEND, VIEW and MUSIC_PLAYER actions and rejects the recents flag as
    * handleInputIntent does; the shortcut action does not count as an entry intent.
    */
   public static boolean isEntryIntent(Intent intent) {
      if (intent != null && intent.getAction() != null) {
         if ((intent.getFlags() & 1048576) != 0) {
            if (AppConfig.DEBUG) {
               Log.e("ShortcutUtil", "isActionMatched error: Start from recent");
            }

            return false;
         } else {
            return Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction()) || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction());
         }
      } else {
         return false;
      }
   }

   /**
    * The positive button requests the permission and clears the stored shortcut-permission
    * preference, so a later addToHomeScreen with status 2 goes straight to artwork loading instead
    * of this dialog.
    */
   private static void showPermissionDialog(final Activity activity, final PermissionManager helper, final PermissionState result) {
      DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
      builder.title = activity.getString(R.string.permission_title);
      builder.message = activity.getString(R.string.permission_shortcut, result.getPermissionName());
      builder.positiveText = activity.getString(R.string.permission_open);
      builder.negativeText = activity.getString(R.string.cancel);
      builder.positiveListener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            helper.requestPermission(activity, result);
            MusicPreferences.getInstance().setShortcutPermission(false);
            DialogHelper.dismiss();
         }
      };
      DialogUtil.show(activity, builder);
   }

   /**
    * Id -2 marks the detached song built in handleInputIntent: it is played as a one-item list and
    * the main activity is started. Library songs are played inside the default music set, and no
    * activity is started.
    */
   private static void playMusic(Context context, Music music) {
      if (music.getId() == -2) {
         AudioController.getInstance().setMusicListWithMode(CollectionUtils.toList(music), 0, 5);
         Intent intent = new Intent(context, ListItemSize.getMainActivityClass());
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
      } else {
         AudioController.getInstance().setMusicWithSet(EqualityUtils.getDefaultMusicSet(context), null, music, 5);
      }

   }
}
