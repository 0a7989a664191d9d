/*
 * Gathers independent static helpers for the player's UI and system plumbing: a prefixed title for
 * a few special music sets, a launcher intent back to WelcomeActivity, and a page transformer
 * picked by index. Other helpers wrap platform calls with fallbacks: a service PendingIntent that
 * switches to foreground services from Android O, the phone call state defaulting to idle, a
 * first-install check, and sharing song files through FileProvider or plain file URIs. The methods
 * share no state. The only chains are createStrategyFromPrefs passing its stored index to
 * createStrategy, and showUpdateDialog taking its styling from ThemedDialogs.
 */
package app.color;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.WelcomeActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import dialog.DialogHelper;
import dialog.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import transformer.DefaultTransformer;
import transformer.EffectEightTransformer;
import transformer.EffectElevenTransformer;
import transformer.EffectFiveTransformer;
import transformer.EffectFourTransformer;
import transformer.EffectNineTransformer;
import transformer.EffectOneTransformer;
import transformer.EffectSevenTransformer;
import transformer.EffectSixTransformer;
import transformer.EffectTenTransformer;
import transformer.EffectThirteenTransformer;
import transformer.EffectThreeTransformer;
import transformer.EffectTwelveTransformer;
import transformer.EffectTwoTransformer;
import transformer.PageTransformer;

import util.CollectionUtils;
import util.DimenUtil;
import util.IntParser;
import util.PackageUtil;
import util.SdkVersion;
import util.ToastUtil;

public abstract class AppActions {
    /**
     * Returns an empty string for every set except the three ids tested below. Those get the
     * "clear" resource string joined to the set name.
     */
    public static String getSetTitle(Context context, MusicSet set) {
        String clear = "";
        if (set.getId() == 1 || set.getId() == -2 || set.getId() == -11) {
            // Languages written without word spaces join the two parts directly. Otherwise a space
            // is inserted and the name goes through IntParser.formatText first.
            if (DimenUtil.isLanguageWithoutSpaces(context)) {
                clear = context.getString(R.string.clear) + set.getName();
            } else {
                clear = context.getString(R.string.clear) + " " +
                        IntParser.formatText(set.getName());
            }
        }
        return clear;
    }

    /**
     * Builds a MAIN/LAUNCHER intent aimed explicitly at WelcomeActivity and carrying the boolean
     * extra "hideEnterAd" set to true.
     */
    public static Intent createHomeIntent(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.putExtra("hideEnterAd", true);
        home.addCategory(Intent.CATEGORY_LAUNCHER);
        home.setClass(context, WelcomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what allows this intent to be started from a non-Activity
        // context such as a service or notification.
        home.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return home;
    }

    public static PageTransformer createStrategyFromPrefs() {
        // Reads the saved effect index from the MusicPreferences singleton, so the result follows
        // whatever the user last chose.
        return createStrategy(MusicPreferences.getInstance().getPageEffectIndex());
    }

    /**
     * Maps indexes 1 to 13 to their effect transformers and returns a new instance on each call.
     * Index 0 and every out-of-range value fall to DefaultTransformer.
     */
    public static PageTransformer createStrategy(int index) {
        PageTransformer strategy;
        switch (index) {
            // Case 0 shares its branch with default, so an index of 14 or -1 also yields
            // DefaultTransformer rather than failing.
            case 0:
            default:
                strategy = new DefaultTransformer();
                break;
            case 1:
                strategy = new EffectOneTransformer();
                break;
            case 2:
                strategy = new EffectTwoTransformer();
                break;
            case 3:
                strategy = new EffectThreeTransformer();
                break;
            case 4:
                strategy = new EffectFourTransformer();
                break;
            case 5:
                strategy = new EffectFiveTransformer();
                break;
            case 6:
                strategy = new EffectSixTransformer();
                break;
            case 7:
                strategy = new EffectSevenTransformer();
                break;
            case 8:
                strategy = new EffectEightTransformer();
                break;
            case 9:
                strategy = new EffectNineTransformer();
                break;
            case 10:
                strategy = new EffectTenTransformer();
                break;
            case 11:
                strategy = new EffectElevenTransformer();
                break;
            case 12:
                strategy = new EffectTwelveTransformer();
                break;
            case 13:
                strategy = new EffectThirteenTransformer();
                break;
        }
        return strategy;
    }

    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // From Android O the PendingIntent starts a foreground service, and the platform then
        // expects that service to call startForeground shortly after it starts. Older versions use
        // a plain service start.
        if (SdkVersion.isAtLeastO())
            return PendingIntent.getForegroundService(context, requestCode, intent, flag);
        return PendingIntent.getService(context, requestCode, intent, flag);
    }

    /**
     * Falls back to CALL_STATE_IDLE when the telephony service is unavailable or the query throws,
     * so callers always receive a valid state constant.
     */
    public static int getCallState(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) return manager.getCallState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Pads single-digit hex to two characters: 10 gives "a", which becomes "0a", while 255 gives
     * "ff". Values above 255 produce more than two digits.
     */
    private static String toHex2(int i) {
        String s = Integer.toHexString(i);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Lowers R, G and B each by tall, clamping at 0, and keeps alpha unchanged. For example,
     * 0xFF336699 with tall 0x40: R 0x33−0x40 is negative so it becomes 0, G becomes 0x26, B
     * becomes 0x59, giving 0xFF002659.
     */
    public static int darkenColor(int colorCode, int tall) {
        // %08x prints the int's bits as unsigned hex with zero padding, so opaque colours, which
        // are negative ints, still yield exactly eight digits and the fixed substrings line up.
        String color = String.format("%08x", colorCode);
        int aHex = Integer.parseInt(color.substring(0, 2), 16);
        int rHex = Integer.parseInt(color.substring(2, 4), 16);
        int gHex = Integer.parseInt(color.substring(4, 6), 16);
        int bHex = Integer.parseInt(color.substring(6), 16);
        int r = rHex - tall;
        int g = gHex - tall;
        int b = bHex - tall;
        if (r < 0)
            r = 0;
        if (g < 0)
            g = 0;
        if (b < 0)
            b = 0;
        return android.graphics.Color.argb(aHex, r, g, b);
    }

    public static boolean isBlank(String s) {
        // trim() drops leading and trailing characters up to and including space, so null, "" and
        // "  \n" all count as blank.
        return s == null || "".equals(s.trim());
    }

    /**
     * True only when the install time equals the last update time, meaning the package has not
     * been updated since it was installed. It is false if the package info lookup fails.
     */
    public static boolean isFirstInstall(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    /**
     * Waits for the anchor's next layout pass, then sets every target's layout height to the
     * tallest target's measured height. For example, heights 40, 64 and 52 all become 64. The
     * anchor is not measured unless it is also passed as a target.
     */
    public static void matchHeights(final View anchor, final View... targets) {
        anchor.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so that it runs once; setLayoutParams
                        // requests another layout, which would otherwise fire this listener again
                        // on every pass.
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int maxHeight = 0;
                        for (View target : targets) {
                            int h = target.getHeight();
                            if (h > maxHeight) maxHeight = h;
                        }
                        for (View target : targets) {
                            ViewGroup.LayoutParams lp = target.getLayoutParams();
                            // Targets that have no layout params yet are skipped, but their
                            // heights still took part in the maximum.
                            if (lp != null) {
                                lp.height = maxHeight;
                                target.setLayoutParams(lp);
                            }
                        }
                    }
                });
    }

    public static void setKeepScreenOn(Activity activity, boolean on) {
        Window window = activity.getWindow();
        // Does nothing when the activity has no window yet.
        if (window == null) return;
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns silently for a null song or an empty path. Any failure while building or launching
     * the share shows the share-failed toast instead of propagating.
     */
    public static void shareMusic(Context context, Music music) {
        if (music == null || TextUtils.isEmpty(music.getPath())) return;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = null;
            if (SdkVersion.isAtLeastN()) {
                File file = new File(music.getPath());
                uri = FileProvider.getUriForFile(context,
                        context.getString(R.string.file_provider_name), file);
            }
            // Taken before Android N, where a plain file URI is still accepted.
            if (uri == null) {
                uri = Uri.fromFile(new File(music.getPath()));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The wildcard type lets the chooser offer any app that accepts a stream.
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * The list is raw, and each element is cast to Music inside the try. A wrong element type
     * therefore ends in the share-failed toast rather than a crash.
     */
    public static void shareMusics(Context context, List musics) {
        try {
            // More than 300 files shows a dedicated toast and shares nothing.
            if (CollectionUtils.size(musics) > 300) {
                ToastUtil.show(context, R.string.share_too_much_files);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (Object object : musics) {
                Uri uri = null;
                Music item = (Music) object;
                if (SdkVersion.isAtLeastN()) {
                    File file = new File(item.getPath());
                    uri = FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_name), file);
                }
                if (uri == null) {
                    uri = Uri.fromFile(new File(item.getPath()));
                }
                uris.add(uri);
            }
            // ACTION_SEND_MULTIPLE expects EXTRA_STREAM to hold an ArrayList of URIs.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * Shows an update prompt styled by ThemedDialogs.buildMusicDialog. The positive button
     * dismisses through DialogHelper and then opens the store link for this app's own package. The
     * cancel button gets no listener here.
     */
    public static void showUpdateDialog(final Activity activity) {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.tag = "UpdateVersion";
        builder.title = activity.getString(R.string.update_for_resource);
        builder.message = activity.getString(R.string.update_for_resource_msg);
        builder.positiveText = activity.getString(R.string.update_now);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.dismiss();
                PackageUtil.openLink(activity,
                        PackageUtil.buildStoreLink(
                                activity.getPackageName()));
            }
        };
        DialogUtil.show(activity, builder);
    }

}
