// Stand-in for the maker's ad SDK (app.ads.config.FeatureAdConfig): the ad shown when a feature is used.
package app.ads.config;

import android.app.Activity;

import adconfig.AdConfig;

public class FeatureAdConfig extends AdConfig {
    private final Activity activity;
    private final String feature;
    private int maxCount;
    private int position;

    public FeatureAdConfig(Activity activity, String feature) {
        this.activity = activity;
        this.feature = feature;
    }

    public FeatureAdConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FeatureAdConfig setPosition(int position) {
        this.position = position;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getFeature() {
        return feature;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getPosition() {
        return position;
    }
}
