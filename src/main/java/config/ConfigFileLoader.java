package config;

import android.content.Context;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import network.HttpLoader;
import network.ServerSettings;
import util.AppConfig;

/**
 * A config file, read from its downloaded copy when there is one, else from the app's assets.
 */
public abstract class ConfigFileLoader {

    /** Path in assets. */
    protected abstract String getConfigPath();

    /** Where the newest copy is published. */
    protected abstract String getConfigUrl();

    /** Where the downloaded copy is kept. */
    protected abstract String getLocalConfigPath();

    protected abstract List parseConfig(InputStream inputStream) throws IOException, XmlPullParserException;

    public InputStream openConfig(Context context) throws IOException {
        File local = new File(getLocalConfigPath());
        if (local.isFile()) {
            return new FileInputStream(local);
        }
        return context.getAssets().open(getConfigPath());
    }

    /** Downloads the published copy (through the base-url setting) to the local path; true when it was saved. */
    public boolean download() {
        return save(HttpLoader.loadString(ServerSettings.resolve(getConfigUrl())), getLocalConfigPath());
    }

    /** Writes the text to the file through a temporary file beside it, so a reader never sees half of it. */
    public static boolean save(String text, String path) {
        if (text == null) {
            return false;
        }
        File target = new File(path);
        File temp = new File(path + ".tmp");
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppConfig.logError("ConfigFileLoader", e);
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    public List parse(InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            return parseConfig(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
