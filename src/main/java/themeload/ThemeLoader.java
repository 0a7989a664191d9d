package themeload;

import android.content.Context;

import app.audio.controller.AudioController;
import app.theme.ThemeStub;

import executor.ThreadPool;

import request.RequestConfig;

import task.LoadTask;

import theme.ThemeConfigLoader;
import theme.ThemeVersionConfigLoader;
import theme.ThemeVersionTimeStore;

import util.AppContext;
import util.TaskExecutor;

/**
 * Opens the theme config, and checks in the background whether a newer one is published: when it was downloaded,
 * a ThemeStub message has the theme lists load again.
 */
public class ThemeLoader implements LoadTask.Loader {
    @Override
    public Object load(RequestConfig config) throws Exception {
        Context context = AppContext.getInstance().getContext();
        ThreadPool.getExecutor().execute(() -> {
            if (new ThemeVersionConfigLoader().update(context, new ThemeConfigLoader(), new ThemeVersionTimeStore())) {
                TaskExecutor.getInstance().post(() -> AudioController.getInstance().notifyMessage(new ThemeStub()));
            }
        });
        return new ThemeConfigLoader().openConfig(context);
    }
}
