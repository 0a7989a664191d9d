package themeload;

import request.RequestConfig;

import task.LoadTask;

import theme.ThemeConfigLoader;

import util.AppContext;

/**
 * Opens the theme config.
 */
public class ThemeLoader implements LoadTask.Loader {
    @Override
    public Object load(RequestConfig config) throws Exception {
        return new ThemeConfigLoader().openConfig(AppContext.getInstance().getContext());
    }
}
