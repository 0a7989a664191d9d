// Stand-in for the maker's ad test-info library (com.prisario.test.info.TestFeatureAdConfigure): the parameters an
// ad place was last called with, for the ad debug report.
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import app.ads.config.FeatureAdConfig;

public class TestFeatureAdConfigure {
    private final String place;
    private final FeatureAdConfig config;

    public TestFeatureAdConfigure(String place, FeatureAdConfig config) {
        this.place = place;
        this.config = config;
    }

    public List<String> toTestInfo() {
        List<String> info = new ArrayList<>();
        info.add("place:" + place);
        info.add("activity:" + config.getActivity().getClass().getSimpleName());
        info.add("feature:" + config.getFeature());
        info.add("max count:" + config.getMaxCount());
        info.add("position:" + config.getPosition());
        return info;
    }
}
