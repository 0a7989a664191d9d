package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Installed packages and links to the store. */
public final class PackageUtil {

    private PackageUtil() {
    }

    /** The Play Store page of the package. */
    public static String buildStoreLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** Opens the link in the app that handles it; false when none does. */
    public static boolean openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppConfig.logError("PackageUtil", e);
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
