// Stand-in for the maker's ad test-info library (com.prisario.test.info.TestEnterAdConfigure): the parameters an
// ad place was last called with, for the ad debug report.
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import app.ads.config.EnterAdConfig;

public class TestEnterAdConfigure {
    private final String place;
    private final EnterAdConfig config;

    public TestEnterAdConfigure(String place, EnterAdConfig config) {
        this.place = place;
        this.config = config;
    }

    public List<String> toTestInfo() {
        List<String> info = new ArrayList<>();
        info.add("place:" + place);
        info.add("activity:" + config.getActivity().getClass().getSimpleName());
        info.add("skippable:" + config.isSkippable());
        return info;
    }
}
