/*
 * Builds a plain-text send intent that carries the app's label and its store link, then opens the
 * system chooser from the given activity.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import util.PackageUtil;

/** Shares the app's store link through the system share sheet. */
public final class ShareUtil {

    private ShareUtil() {
    }

    public static void share(Activity activity) {
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // For a label of "Music", the text is "Music", a line break, then the link built from the
        // package name.
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\n" + PackageUtil.buildStoreLink(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, appName));
    }
}
