// Stand-in for the maker's ad-consent SDK (app.consent.ConsentDialog). No ads are served here, so there is
// no personalised-ads consent to ask for: the listener hears "go on" (0) at once.
package app.consent;

import android.app.Activity;

public abstract class ConsentDialog {

    public static void show(Activity activity, ConsentOptions options) {
        if (options.getListener() != null) {
            options.getListener().onResult(0);
        }
    }
}
