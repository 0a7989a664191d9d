// Stand-in for the maker's ad SDK (app.ads.config.EnterAdConfig): the ad shown on entering the app.
package app.ads.config;

import android.app.Activity;

import adconfig.AdConfig;

public class EnterAdConfig extends AdConfig {
    private final Activity activity;
    private boolean skippable;

    public EnterAdConfig(Activity activity) {
        this.activity = activity;
    }

    public EnterAdConfig setSkippable(boolean skippable) {
        this.skippable = skippable;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
