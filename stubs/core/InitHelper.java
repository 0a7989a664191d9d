// Stand-in for the start-up call of the maker's ad SDK (core.InitHelper). No ad network is reachable here,
// so starting it does nothing beyond noting it.
package core;

import android.app.Activity;

public class InitHelper {
    private static final InitHelper INSTANCE = new InitHelper();

    private boolean initialized;

    public static InitHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean restored) {
        initialized = true;
    }
}
