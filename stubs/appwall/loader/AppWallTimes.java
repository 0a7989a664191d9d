// Stand-in for the maker's app-wall SDK (appwall.loader.AppWallTimes): when the gift list was last loaded.
package appwall.loader;

public abstract class AppWallTimes {
    private static long lastUpdateTime;

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    static void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    /** The gift list is reloaded after a day. */
    public static long getUpdateInterval() {
        return 24L * 60 * 60 * 1000;
    }

    /** A partial reload after six hours. */
    public static long getSubUpdateInterval() {
        return 6L * 60 * 60 * 1000;
    }
}
