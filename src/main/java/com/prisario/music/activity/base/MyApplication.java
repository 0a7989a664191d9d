/*
 * Application object that installs CodeLoader right after its base context attaches and registers
 * playback-state and activity-count listeners on AppContext at creation. It passes each
 * configuration change to the remote control, locale helper, desktop lyrics settings and theme
 * cache before the base class sees it. On app exit it runs ShutdownAction after the base handling.
 */
package com.prisario.music.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import action.ShutdownAction;
import loader.CodeLoader;
import app.locale.LanguageHelper;
import lrc.DeskLrcSettings;
import app.audio.controller.AudioController;
import app.audio.controller.PlaybackEventHandler;
import appwall.data.AppInstalledListener;
import theme.ThemeCache;
import util.AppContext;

import com.prisario.base.activity.BApplication;
import com.prisario.music.service.MusicPlayService;

public class MyApplication extends BApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().addStateListener(new PlaybackEventHandler());
        AppContext.getInstance().addCountListener(AppInstalledListener.INSTANCE);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        CodeLoader.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AudioController.getInstance().getRemoteControl().onConfigurationChanged(configuration);
        LanguageHelper.onApplicationConfigurationChanged(this, configuration);
        DeskLrcSettings.getInstance().onConfigurationChanged(configuration);
        // Clears the cached theme data for all activities, not only one activity as BMusicActivity
        // does.
        ThemeCache.invalidateAll();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onAppExit(Application application) {
        super.onAppExit(application);
        new ShutdownAction().onAppExit(application);
    }

    public static boolean hasPlaybackOrQueue() {
        // True while the playback service runs or AppContext counts at least one activity.
        return MusicPlayService.isRunning() || AppContext.getInstance().getActivityCount() > 0;
    }
}
