// Stand-in for the maker's ad SDK (ad.AdManager). No ad network is reachable here: nothing is loaded or shown,
// and every "show, then run" call runs its action at once.
package ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

import adconfig.AdConfig;
import app.ads.AdSwitchConfig;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdSwitchConfig switchConfig;
    private boolean enterAdEnabled;
    private boolean hideEnterAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdSwitchConfig config) {
        this.switchConfig = config;
    }

    public boolean isInitialized() {
        return switchConfig != null;
    }

    public AdSwitchConfig getSwitchConfig() {
        return switchConfig;
    }

    public boolean isEnterAdEnabled() {
        return enterAdEnabled;
    }

    public void setEnterAdEnabled(boolean enabled) {
        this.enterAdEnabled = enabled;
    }

    public void setHideEnterAd(boolean hide) {
        this.hideEnterAd = hide;
    }

    /** There is no enter ad to show. */
    public void showEnterAd() {
        // no ad network here
    }

    /** Shows no interstitial and runs the config's action. */
    public void showInterstitial(String place, AdConfig config) {
        config.runCallback();
    }

    /** Shows no rewarded ad and runs the config's action. */
    public void showRewarded(Activity activity, AdConfig config) {
        config.runCallback();
    }

    public void load() {
        // no ad network here: nothing to load
    }

    public void loadAds(boolean splash, boolean firstStart) {
        // no ad network here: nothing to load
    }

    public void preload() {
        // no ad network here: nothing to load
    }

    /** No ad on screen to take the touch. */
    public boolean handleTouch(Activity activity, MotionEvent event) {
        return false;
    }

    public void attach(Application application) {
        // no ad activity to track
    }

    public void detach(Application application) {
        // no ad activity to track
    }

    public void release() {
        switchConfig = null;
        enterAdEnabled = false;
    }
}
