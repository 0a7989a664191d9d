// Stand-in for the maker's ad SDK (app.ads.AdSwitchConfig): which ads the app switches on, where.
package app.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AdSwitchConfig {
    private final ProviderConfig providerConfig = new ProviderConfig();
    private final NetworkList networkList = new NetworkList();
    private final ActivityConfig activityConfig = new ActivityConfig();
    private final FeatureConfig featureConfig = new FeatureConfig();

    public AdSwitchConfig setProviderConfig(Consumer<ProviderConfig> setup) {
        setup.accept(providerConfig);
        return this;
    }

    public AdSwitchConfig setNetworkList(Consumer<NetworkList> setup) {
        setup.accept(networkList);
        return this;
    }

    public AdSwitchConfig setActivityConfig(Consumer<ActivityConfig> setup) {
        setup.accept(activityConfig);
        return this;
    }

    public AdSwitchConfig setFeatureConfig(Consumer<FeatureConfig> setup) {
        setup.accept(featureConfig);
        return this;
    }

    /** Ad types and first-start flags, as "type_N" / "type_fs_N" with their state. */
    public List<String> getSwitches() {
        List<String> switches = new ArrayList<>();
        switches.add("enabled:" + providerConfig.enabled);
        for (Map.Entry<Integer, Boolean> item : providerConfig.items.entrySet()) {
            switches.add("type_" + item.getKey() + ":" + item.getValue());
        }
        for (Map.Entry<Integer, Boolean> flag : providerConfig.flags.entrySet()) {
            switches.add("type_fs_" + flag.getKey() + ":" + flag.getValue());
        }
        return switches;
    }

    /** The ad places (network ids) to load. */
    public List<String> getPreloads() {
        return networkList.names;
    }

    /** Splash ads (type 6), when switched on. */
    public List<String> getSplashes() {
        List<String> splashes = new ArrayList<>();
        if (Boolean.TRUE.equals(providerConfig.items.get(6))) {
            splashes.add("type_6");
        }
        return splashes;
    }

    /** Switches turned on from the maker's server: none can be fetched here. */
    public List<String> getOnlineEnabled() {
        return new ArrayList<>();
    }

    /** Activities kept free of ads (the feedback screen). */
    public List<String> getFeedbacks() {
        List<String> names = new ArrayList<>();
        for (Class<? extends Activity> activity : activityConfig.activities) {
            names.add(activity.getSimpleName());
        }
        return names;
    }

    public List<String> getOthers() {
        List<String> others = new ArrayList<>();
        others.add("feature count:" + featureConfig.count);
        return others;
    }

    public static class ProviderConfig {
        private boolean enabled;
        private final Map<Integer, Boolean> items = new LinkedHashMap<>();
        private final Map<Integer, Boolean> flags = new LinkedHashMap<>();

        public ProviderConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ProviderConfig setItem(int type, boolean on) {
            items.put(type, on);
            return this;
        }

        public ProviderConfig setFlag(int type, boolean on) {
            flags.put(type, on);
            return this;
        }
    }

    public static class NetworkList {
        private final List<String> names = new ArrayList<>();

        public NetworkList add(String name) {
            names.add(name);
            return this;
        }
    }

    public static class ActivityConfig {
        private final List<Class<? extends Activity>> activities = new ArrayList<>();

        public ActivityConfig addActivity(Class<? extends Activity> activity) {
            activities.add(activity);
            return this;
        }
    }

    public static class FeatureConfig {
        private int count;

        public FeatureConfig setCount(int count) {
            this.count = count;
            return this;
        }
    }
}
