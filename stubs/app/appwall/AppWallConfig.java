// Stand-in for the maker's app-wall SDK (app.appwall.AppWallConfig): settings of the "more apps" gift wall.
package app.appwall;

public class AppWallConfig {
    /** Whether the app-wall menu is offered; there is no app wall here, so it stays off. */
    public static boolean showAppWall;

    private boolean enabled;
    private boolean closeable;

    public AppWallConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AppWallConfig setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
