/*
 * Keeps the app wall's gifts in a GiftStore and sits between AppWallLoader, which loads gifts and
 * calls back through GiftLoadCallback, and an AppWallListener that hears about data and load-state
 * changes. The enabled flag gates merging, update checks, refreshes and queries, and a disabled
 * source answers queries with an empty list. Enabling starts a local load, while disabling clears
 * the store and notifies. Install-state events and the background install check notify the
 * listener only when something changed.
 */
package appwall.data;

import android.util.Log;

import appwall.gift.GiftStore;
import appwall.loader.AppWallListener;
import appwall.loader.AppWallLoader;
import appwall.loader.AppWallTimes;
import appwall.loader.GiftLoadCallback;
import appwall.poster.PosterCache;
import appwall.query.GiftFilter;
import appwall.query.GiftPreloadQuery;
import appwall.query.GiftQuery;
import util.AppConfig;
import executor.ThreadPool;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class AppWallDataSource implements GiftLoadCallback {
    private final AppWallListener listener;
    private final AppWallLoader loader;
    private final GiftStore store = new GiftStore();
    /**
     * Starts false, so nothing loads until setAppWallEnable(true) is called.
     */
    private boolean enabled;

    public AppWallDataSource(AppWallListener appWallListener) {
        this.listener = appWallListener;
        this.loader = new AppWallLoader(this);
    }

    @Override
    public void onGiftLoadEnd(int i, GiftStore giftStore) {
        if (AppConfig.DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("onGiftLoadEnd from:");
            sb.append(i);
            sb.append(" giftResult:");
            sb.append(giftStore == null ? "null" : giftStore.toString());
            Log.e("DataSource", sb.toString());
        }
        if (this.enabled && giftStore != null) {
            if (!giftStore.isEmpty()) {
                giftStore.clearFlags();
                this.store.merge(giftStore);
                this.listener.notifyDataChanged();
            } else if (i == 0) {
                checkUpdate();
            }
        }
        if (i == 1) {
            this.listener.notifyLoadEnd();
        }
    }

    @Override
    public void onGiftLoadBegin(int i) {
        if (AppConfig.DEBUG) {
            Log.e("DataSource", "onGiftLoadBegin:" + i);
        }
        // Only origin 1 is forwarded as load begin, which pairs with the load-end signal in
        // onGiftLoadEnd.
        if (i == 1) {
            this.listener.notifyLoadBegin();
        }
    }

    public void checkGiftInstallState() {
        if (AppConfig.DEBUG) {
            Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + isNetTaskRunning());
        }
        // The check is skipped while the loader's task is running.
        if (!isNetTaskRunning()) {
            // The filter works on a copy of the gift list taken on the caller's thread, not on the
            // live store list.
            final List gifts = new ArrayList(this.store.getGifts());
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on a pool thread, and the listener is notified only if the filter
                    // returns a non-empty list.
                    if (!new GiftFilter().filter(gifts).isEmpty()) {
                        AppWallDataSource.this.listener.notifyDataChanged();
                    }
                }
            });
        }
    }

    public void checkSubUpdate() {
        if (this.enabled) {
            // request an update when the store is empty or the sub-update interval has passed
            boolean isEmpty = this.store.isEmpty();
            if (!isEmpty) {
                // For example, with a sub-interval of 60000 ms, an update is requested only once
                // more than 60000 ms have passed since the last update time.
                if (System.currentTimeMillis() - AppWallTimes.getLastUpdateTime() > AppWallTimes.getSubUpdateInterval()) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
            }
            if (AppConfig.DEBUG) {
                Log.e("DataSource", "checkSubUpdate requestUpdate:" + isEmpty);
            }
            if (isEmpty) {
                this.loader.requestUpdate();
            }
        }
    }

    public void checkUpdate() {
        if (this.enabled) {
            // request an update when the store is empty or the update interval has passed
            boolean isEmpty = this.store.isEmpty();
            if (!isEmpty) {
                // This follows the same rule as checkSubUpdate but measures against the regular
                // update interval instead of the sub-update interval.
                if (System.currentTimeMillis() - AppWallTimes.getLastUpdateTime() > AppWallTimes.getUpdateInterval()) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
            }
            if (AppConfig.DEBUG) {
                Log.e("DataSource", "checkUpdate requestUpdate:" + isEmpty);
            }
            if (isEmpty) {
                this.loader.requestUpdate();
            }
        }
    }

    public void clearGifts() {
        this.store.clear();
        this.listener.notifyDataChanged();
    }

    public Object query(GiftQuery giftQuery) {
        // While disabled, the query runs over an empty list, so callers get whatever the query
        // returns for no input.
        return giftQuery.query(this.enabled ? this.store.getGifts() : new ArrayList(0));
    }

    public AppWallListener getListener() {
        return this.listener;
    }

    public int getGiftCount() {
        return this.store.getCount();
    }

    public boolean isNetTaskRunning() {
        return this.loader.isRunning();
    }

    public void onGiftInstallStateChanged(String str, boolean z) {
        if (AppConfig.DEBUG) {
            Log.e("DataSource", "onGiftInstallStateChanged packageName:" + str + " installed:" + z);
        }
        // updateInstallState reports whether any gift changed, and the listener is notified only
        // then.
        if (this.store.updateInstallState(str, z)) {
            this.listener.notifyDataChanged();
        }
    }

    public void preloadNextGiftPoster(GiftEntity giftEntity, boolean z) {
        if (AppConfig.DEBUG) {
            Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + z);
        }
        // The query result is cast to a gift list, and each poster URL is handed to the cache for
        // preloading. The boolean is passed to the preload query unchanged.
        for (GiftEntity entity : (List<GiftEntity>) query(new GiftPreloadQuery(giftEntity, z))) {
            PosterCache.preload(entity.getPosterUrl());
        }
    }

    public void setAppWallEnable(boolean z) {
        // Only a real change acts: disabling empties the store and notifies, and enabling starts a
        // local load. Passing the current value changes nothing.
        if (this.enabled != z) {
            this.enabled = z;
            if (!z) {
                this.store.clear();
                this.listener.notifyDataChanged();
            } else {
                if (AppConfig.DEBUG) {
                    Log.e("DataSource", "setAppWallEnable loadFromLocal");
                }
                this.loader.loadFromLocal();
            }
        }
        this.enabled = z;
    }

    public void refresh() {
        // Refresh requests are ignored while disabled.
        if (this.enabled) {
            this.loader.refresh();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface LoadStateListener {
        void onLoadEnd();

        void onLoadBegin();
    }
}
