// Stand-in for the maker's ad SDK (app.ads.config.ExitAdConfig): the ad shown on leaving the app.
package app.ads.config;

import android.app.Activity;

import adconfig.AdConfig;

public class ExitAdConfig extends AdConfig {
    private final Activity activity;

    public ExitAdConfig(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
