package config;

import android.content.Context;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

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

    public List parse(InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            return parseConfig(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
