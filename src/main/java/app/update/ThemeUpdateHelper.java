/*
 * Static helpers that connect picture color themes to the shared updater. Theme index lookups, URL
 * resolution and update requests all go through one provider, which getProvider creates on first
 * use.
 */
package app.update;

import util.AppConfig;
import executor.ThreadPool;

import com.prisario.music.model.theme.PictureColorTheme;

import download.DownloadListener;
import updater.UpdateRequest;
import updater.UpdateRequests;
import updater.UrlProvider;

public abstract class ThemeUpdateHelper {
    private static UrlProvider provider;

    /**
     * Only network themes are looked up by their path through the updater; every other type gets
     * the fixed index 3.
     */
    public static int getThemeColorIndex(PictureColorTheme colorTheme) {
        if (colorTheme.getType() == PictureColorTheme.TYPE_NET) {
            return indexOfTheme(colorTheme.getPath());
        }
        return 3;
    }

    public static UrlProvider getProvider() {
        if (provider == null) {
            provider = new UrlRewriter();
        }
        return provider;
    }

    public static int indexOfTheme(String str) {
        return UpdateRequests.findIndex(str, getProvider());
    }

    public static boolean isSameTheme(String str, PictureColorTheme colorTheme) {
        // Either argument being null gives false; otherwise the string must equal the theme path
        // exactly.
        if (str == null || colorTheme == null) {
            return false;
        }
        return str.equals(colorTheme.getPath());
    }

    public static String resolveUrl(String str) {
        return getProvider().resolve(str);
    }

    public static void startUpdate(String str, DownloadListener updateListener) {
        // Debug builds delay the request by 1000 ms and other builds do not delay it. The request
        // carries the shared provider and runs on the shared thread pool executor.
        UpdateRequest updateRequest = new UpdateRequest().setPath(str).setDelay(AppConfig.DEBUG ? 1000L : 0L).setProvider(getProvider()).setListener(updateListener).setSource(616, "https://appversion.example/musicplayerblack/app_update.xml").setExecutor(ThreadPool.getExecutor());
        UpdateRequests.update(updateRequest);
    }

}
