// Stand-in for the maker's ad SDK (adconfig.AdConfig): how one ad is shown. No ad is shown here; the
// callback (what runs once the ad is gone) runs at once.
package adconfig;

import app.ads.options.AdOptions;

public class AdConfig {
    private Runnable callback;
    private AdOptions options;

    public AdConfig setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public AdConfig setOptions(AdOptions options) {
        this.options = options;
        return this;
    }

    public AdOptions getOptions() {
        return options;
    }

    /** Runs the caller's action (there is no ad to wait for). */
    public void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }
}
