/*
 * Compares the running version number with one read from a remote XML document and caches the
 * outcome in a static state. Once a comparison succeeds, later calls return the cached state
 * without a request.
 */
package version.check;

import network.HttpLoader;

public abstract class AppVersionChecker {
    private static final Object LOCK = new Object();
    private static int state;

    public static boolean hasUpdateState() {
        return state != 0;
    }

    // 1: up to date, 2: newer version available, 0: unknown
    public static int checkUpdateState(int i, String checkUrl) {
        if (checkUrl == null) {
            // A null address returns 1 without touching the cached state.
            return 1;
        }
        // The state is checked again under LOCK so concurrent callers make one blocking request at
        // a time. A failed load or a version of 0 leaves the state at 0, so the next call tries
        // again.
        if (state == 0) {
            synchronized (LOCK) {
                if (state == 0) {
                    AppVersionInfo appVersionInfo = (AppVersionInfo) HttpLoader.load(checkUrl, 10000, 10000, new AppVersionParser());
                    if (appVersionInfo != null && appVersionInfo.getVersion() > 0) {
                        if (i >= appVersionInfo.getVersion()) {
                            state = 1;
                        } else {
                            state = 2;
                        }
                    }
                }
            }
        }
        return state;
    }
}
