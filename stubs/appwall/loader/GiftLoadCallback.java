// Stand-in for the maker's app-wall SDK (appwall.loader.GiftLoadCallback). from: 0 local copy, 1 server.
package appwall.loader;

import appwall.gift.GiftStore;

public interface GiftLoadCallback {
    void onGiftLoadBegin(int from);

    void onGiftLoadEnd(int from, GiftStore store);
}
