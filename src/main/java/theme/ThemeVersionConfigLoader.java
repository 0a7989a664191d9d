/*
 * Supplies the relative path, remote URL and base-directory file from which the inherited version
 * loader reads the theme config version JSON.
 */
package theme;

import util.PathUtil;

import update.VersionConfigLoader;

public class ThemeVersionConfigLoader extends VersionConfigLoader {
    @Override
    protected String getConfigPath() {
        return "skin/theme_config_version.json";
    }

    @Override
    protected String getConfigUrl() {
        return "https://assets.example/music/theme_config_version.json";
    }

    @Override
    protected String getLocalConfigPath() {
        return PathUtil.getBasePath() + "Skins/theme_config_version.json";
    }
}
