// Stand-in for the maker's app-wall SDK (appwall.loader.AppWallLoader). The gift list lives on the maker's server,
// which is not reachable here: every load ends with an empty list.
package appwall.loader;

import appwall.gift.GiftStore;

public class AppWallLoader {
    private final GiftLoadCallback callback;

    public AppWallLoader(GiftLoadCallback callback) {
        this.callback = callback;
    }

    public void loadFromLocal() {
        callback.onGiftLoadBegin(0);
        callback.onGiftLoadEnd(0, new GiftStore());
    }

    public void requestUpdate() {
        callback.onGiftLoadBegin(1);
        AppWallTimes.setLastUpdateTime(System.currentTimeMillis());
        callback.onGiftLoadEnd(1, new GiftStore());
    }

    public void refresh() {
        requestUpdate();
    }

    /** Loads finish at once, so none is ever running. */
    public boolean isRunning() {
        return false;
    }
}
