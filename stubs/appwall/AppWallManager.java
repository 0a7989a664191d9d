// Stand-in for the maker's app-wall SDK (appwall.AppWallManager): the "more apps" gift wall. Its gift list
// comes from the maker's server, which is not reachable here, so the wall stays empty and never opens.
package appwall;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.appwall.AppWallConfig;
import appwall.data.AppWallDataSource;
import appwall.loader.AppWallListener;

public class AppWallManager implements AppWallListener {
    private static final AppWallManager INSTANCE = new AppWallManager();

    private final AppWallDataSource dataSource = new AppWallDataSource(this);
    private final List<AppWallDataSource.OnDataChangedListener> listeners = new CopyOnWriteArrayList<>();
    private AppWallConfig config = new AppWallConfig();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppWallConfig config) {
        this.config = config;
        dataSource.setAppWallEnable(config.isEnabled());
    }

    public void release() {
        dataSource.setAppWallEnable(false);
    }

    public AppWallConfig getConfig() {
        return config;
    }

    public AppWallDataSource getDataSource() {
        return dataSource;
    }

    public int getGiftCount() {
        return dataSource.getGiftCount();
    }

    public void addListener(AppWallDataSource.OnDataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppWallDataSource.OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    public void openAppWall(Context context) {
        // the wall's screen belongs to the maker's SDK: there is nothing to open here
    }

    public void openHotApp(Activity activity) {
        openAppWall(activity);
    }

    @Override
    public void notifyDataChanged() {
        for (AppWallDataSource.OnDataChangedListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    @Override
    public void notifyLoadBegin() {
        // no loading indicator here
    }

    @Override
    public void notifyLoadEnd() {
        // no loading indicator here
    }
}
