// Stand-in for the maker's ad SDK (app.ads.display.AdDisplay): the full-screen "rate us / more apps" ad page.
// Nothing is shown; the caller's action runs at once.
package app.ads.display;

import android.app.Activity;

import app.ads.options.AdOptions;

public abstract class AdDisplay {

    public static void show(Activity activity, AdOptions options, boolean exitOnClose, boolean skipRate, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
