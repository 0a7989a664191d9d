// Stand-in for the maker's app-wall SDK (props.PropertiesLoader): reads a .properties file from the app's assets
// (empty when the app has none).
package props;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import appwall.PropertiesFile;

public abstract class PropertiesLoader {

    public static PropertiesFile load(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            // no such asset: no settings
        }
        return new PropertiesFile(properties);
    }
}
