package network;

import prefs.hook.SharedPrefs;

/**
 * Where the maker's server is reached. The code's own addresses are the default; the "base_url" setting
 * (shared preferences "server") points them at another server, e.g. a local copy serving stubs/server/.
 */
public abstract class ServerSettings {
    private static final SharedPrefs prefs = new SharedPrefs("server");

    public static void setBaseUrl(String baseUrl) {
        prefs.putString("base_url", baseUrl);
    }

    /** The url, with its scheme and host replaced by the set base url if there is one. */
    public static String resolve(String url) {
        String baseUrl = prefs.getString("base_url", null);
        // With no base url set, or a null url, the url is returned unchanged.
        if (baseUrl == null || baseUrl.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        // Everything after the host is kept. With no "://" or no slash after the host, only the
        // base url remains. For example, a url with path dir/f.xml becomes base + "/dir/f.xml".
        String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path;
    }
}
