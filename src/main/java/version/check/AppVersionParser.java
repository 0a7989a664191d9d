/*
 * Reads an XML stream with a pull parser and returns the app_version attribute of the first item
 * element as the version.
 */
package version.check;

import android.util.Xml;

import network.StreamParser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import util.AppConfig;
import util.IntParser;

public class AppVersionParser implements StreamParser {
    @Override
    public AppVersionInfo parseStream(InputStream inputStream, String str) {
        AppVersionInfo appVersionInfo = new AppVersionInfo();
        try {
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setInput(inputStream, "UTF-8");
            // In XmlPullParser, event 1 is END_DOCUMENT and 2 is START_TAG. Parsing stops at the
            // first item, and 0 is passed as the fallback for the attribute.
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                if (eventType == 2 && "item".equals(newPullParser.getName())) {
                    appVersionInfo.setVersion(IntParser.parseInt(newPullParser.getAttributeValue(null, "app_version"), 0));
                    return appVersionInfo;
                }
            }
        } catch (Exception unused) {
            // After any exception the info is returned with version 0, so the checker keeps its
            // state unknown.
            AppConfig.logError("DevLog", "APP更新版本号-解析报错: ");
        }
        return appVersionInfo;
    }
}
