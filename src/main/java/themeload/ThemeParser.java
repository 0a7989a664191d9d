package themeload;

import java.io.InputStream;

import task.LoadTask;

import theme.ThemeConfigLoader;

/**
 * Parses the theme config into its categories.
 */
public class ThemeParser implements LoadTask.Parser {
    @Override
    public Object parse(Object source) throws Exception {
        return new ThemeConfigLoader().parse((InputStream) source);
    }
}
