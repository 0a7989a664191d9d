// Stand-in for the start-up call of the maker's ad SDK (core.InitHelper). No ad network is reachable here,
// so there is nothing to start: init lets the caller go on at once.
package core;

import android.app.Activity;

public class InitHelper {
    private static final InitHelper INSTANCE = new InitHelper();

    public static InitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean restored) {
        // no ad SDK here: nothing to start
    }
}
