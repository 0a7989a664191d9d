/*
 * Static helpers for replacing the number inside a text and for opening the Google Play
 * subscription page.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class AppUtils {
    /**
     * Replaces the single run of digits, dots and commas in text with insertText, so "Save 20%"
     * with "X" gives "Save X%". Returns null if there is no such run or if a second run follows,
     * as in "1 of 2". A run at the very end leaves no tail, so "$4.99" with "€" gives "$€".
     */
    public static String insertBeforeNumber(String insertText, String text) {
        int start = -1, end = -1;
        for (int i = 0; i < text.length(); i++) {
            if (isNumericChar(text.charAt(i))) {
                if (end != -1) return null;
                if (start == -1) start = i;
            } else {
                if (start != -1 && end == -1) end = i;
            }
        }
        if (start == -1) return null;
        return text.substring(0, start) + insertText + (end != -1 ? text.substring(end) : "");
    }

    private static boolean isNumericChar(char c) {
        return (c >= '0' && c <= '9') || c == '.' || c == ',';
    }

    public static void openSubscriptions(Activity activity, String productId) {
        // With a null productId the general subscriptions page opens; otherwise the product id and
        // this app's package name are added as query parameters.
        String url = productId == null ? "https://play.google.com/store/account/subscriptions" :
                String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", productId
                        , activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the store page open outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
