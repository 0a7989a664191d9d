package update;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import config.ConfigFileLoader;
import network.HttpLoader;
import network.ServerSettings;
import util.AppConfig;
import util.IoUtils;

/**
 * The version file of a config: read from assets, published at a url, kept as a downloaded copy. Its "time" is the
 * version of the config; when the published one is newer than the one in use, the config is downloaded as well.
 */
public abstract class VersionConfigLoader {

    /** Path in assets. */
    protected abstract String getConfigPath();

    /** Where the newest copy is published. */
    protected abstract String getConfigUrl();

    /** Where the downloaded copy is kept. */
    protected abstract String getLocalConfigPath();

    /** Fetches the published version file and, when it is newer, the config; true when the config was replaced. */
    public boolean update(Context context, ConfigFileLoader config, VersionTimeStore timeStore) {
        String published = HttpLoader.loadString(ServerSettings.resolve(getConfigUrl()));
        if (published == null) {
            return false;
        }
        timeStore.setVersionTime(System.currentTimeMillis());
        try {
            if (readTime(published) <= readTime(readVersion(context))) {
                return false;
            }
            return config.download() && ConfigFileLoader.save(published, getLocalConfigPath());
        } catch (IOException e) {
            AppConfig.logError("VersionConfigLoader", e);
            return false;
        }
    }

    /** The version file in use: the downloaded copy, else the asset. */
    private String readVersion(Context context) throws IOException {
        File local = new File(getLocalConfigPath());
        try (InputStream in = local.isFile() ? new FileInputStream(local) : context.getAssets().open(getConfigPath())) {
            return IoUtils.readString(in, "UTF-8");
        }
    }

    private static long readTime(String json) {
        try {
            return new JSONObject(json).optLong("time");
        } catch (Exception e) {
            return 0;
        }
    }
}
