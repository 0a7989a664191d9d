/*
 * Parses the theme catalog XML into ThemeCategory groups, each holding PictureColorTheme entries
 * built from picture tags. The overrides give the inherited ConfigFileLoader a relative path, a
 * remote URL and a file under the base directory. A single pull-parser pass reads the server
 * prefix, opens a new group on each group tag and adds each later picture to the latest group, so
 * tag order in the XML matters. After parsing, themes saved through ThemeManager are placed at the
 * head of the chosen group.
 */
package theme;

import android.util.Log;
import android.util.Xml;

import app.color.ColorUtils;
import app.theme.ThemeCategory;
import app.theme.ThemeManager;

import com.prisario.music.model.theme.PictureColorTheme;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import config.ConfigFileLoader;


import util.AppConfig;
import util.CollectionUtils;
import util.PathUtil;

public class ThemeConfigLoader extends ConfigFileLoader {
    @Override
    protected String getConfigPath() {
        return "skin/theme_config.xml";
    }

    @Override
    protected String getConfigUrl() {
        return "https://assets.example/music/theme_config.xml";
    }

    @Override
    protected String getLocalConfigPath() {
        return PathUtil.getBasePath() + "Skins/theme_config.xml";
    }

    @Override
    protected List parseConfig(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();

        // Default prefix for picture names; a server attribute on the themes tag replaces it, but
        // only for pictures parsed after that tag.
        String server = "https://assets.example/music/";
        ThemeCategory currentGroup = null;
        List<ThemeCategory> list = new ArrayList<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("themes".equals(parser.getName())) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attName = parser.getAttributeName(i);
                            if ("server".equals(attName)) {
                                server = parser.getAttributeValue(i);
                            }
                        }
                    } else if ("group".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        currentGroup = new ThemeCategory();
                        currentGroup.setName(name);
                        // Only a group named exactly "Local" is marked visible, which is how the
                        // saved-theme step below finds it.
                        currentGroup.setVisible("Local".equals(name));
                        list.add(currentGroup);
                    } else if ("picture".equals(parser.getName())) {
                        PictureColorTheme theme = new PictureColorTheme();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attName = parser.getAttributeName(i);
                            String attValue = parser.getAttributeValue(i);
                            if ("url".equals(attName)) {
                                theme.setPath(attValue);
                            } else if ("themeColor".equals(attName)) {
                                // The second argument is the fallback colour given to parseColor;
                                // the mode copies the parsed key.
                                theme.setKey(ColorUtils.parseColor(attValue, 0xFFFDCC2F));
                                theme.setMode(theme.getKey());
                            } else if ("name".equals(attName)) {
                                // url and name both set the path, so whichever attribute comes
                                // later wins; e.g. prefix "skins/" and name "a.jpg" give
                                // "skins/a.jpg".
                                theme.setPath(server + attValue);
                            } else if ("pictureColor".equals(attName)) {
                                theme.setCustomColor(ColorUtils.parseColor(attValue, 0xFFFFFFFF));
                            }
                            // Logs once per attribute, not once per picture.
                            Log.d("ThemeConfigHandler", "loadFromStream: " + theme.getPath());
                        }
                        // Pictures that appear before any group tag are built but dropped.
                        if (currentGroup != null) {
                            currentGroup.addTheme(theme);
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        try {
            List savedThemes = ThemeManager.getInstance().getSavedThemes();
            if (!savedThemes.isEmpty()) {
                // Saved themes go to the front of the "Local" group, or of the first group if there is none.
                ThemeCategory first = (ThemeCategory) CollectionUtils.find(list, item -> ((ThemeCategory) item).isVisible());
                if (first == null) {
                    // get(0) throws on an empty list; the catch below logs it and the method then
                    // returns null.
                    first = list.get(0);
                }
                first.getThemes().addAll(0, savedThemes);
            }
        } catch (Exception e) {
            AppConfig.logError("ThemeConfigHandler", e);
        }

        // An empty catalog is reported as null rather than an empty list.
        return list.isEmpty() ? null : list;
    }
}
