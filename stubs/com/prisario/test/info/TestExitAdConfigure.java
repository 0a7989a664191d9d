// Stand-in for the maker's ad test-info library (com.prisario.test.info.TestExitAdConfigure): the parameters an
// ad place was last called with, for the ad debug report.
package com.prisario.test.info;

import java.util.ArrayList;
import java.util.List;

import app.ads.config.ExitAdConfig;

public class TestExitAdConfigure {
    private final String place;
    private final ExitAdConfig config;

    public TestExitAdConfigure(String place, ExitAdConfig config) {
        this.place = place;
        this.config = config;
    }

    public List<String> toTestInfo() {
        List<String> info = new ArrayList<>();
        info.add("place:" + place);
        info.add("activity:" + config.getActivity().getClass().getSimpleName());
        info.add("color:" + (config.getOptions() == null ? "-" : Integer.toHexString(config.getOptions().getColor())));
        return info;
    }
}
