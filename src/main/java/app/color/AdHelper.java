/*
 * Static entry points that connect the app to the ad, app-wall, consent and billing singletons.
 * initAds has to run first because it initializes billing, which sets ListItemSize.enabled from
 * existing purchases before the app-wall and ad configs read it. The show methods hand their
 * callback to AdManager. The enter-ad switch is turned off by the exit interstitial and turned
 * back on by a later entry launch intent.
 */
package app.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.prisario.music.activity.ActivityFeedback;
import ad.AdManager;
import app.ads.AdSwitchConfig;
import app.consent.ConsentDialog;
import app.consent.ConsentListener;
import app.consent.ConsentOptions;
import app.ads.display.AdDisplay;
import app.theme.ThemeManager;
import app.ads.options.AdOptions;
import app.ads.config.EnterAdConfig;
import app.ads.config.ExitAdConfig;
import app.ads.config.FeatureAdConfig;
import app.ads.config.RewardedAdConfig;
import app.appwall.AppWallConfig;
import appwall.AppWallManager;
import util.AppConfig;
import v5.ListItemSize;
import action.ShutdownAction;

/**
 * Helper class for ad-related integrations.
 */

public abstract class AdHelper {
    /**
     * Written through setAdShowing and cleared by the interstitial methods; only resetAdShowing
     * reads it, and only to clear it.
     */
    private static boolean adShowing;

    public static void handleLaunchIntent(Intent intent) {
        // Re-enables the enter ad only for an entry intent while the switch is off, for example
        // after showExitInterstitial turned it off; other intents leave the switch as it is.
        if (!ShortcutHelper.isEntryIntent(intent) || AdManager.getInstance().isEnterAdEnabled()) {
            return;
        }
        AdManager.getInstance().setEnterAdEnabled(true);
    }

    public static void applyHideEnterAd(Intent intent) {
        // A null intent or a missing extra counts as false, so the enter ad is not hidden.
        boolean hidden = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        AdManager.getInstance().setHideEnterAd(hidden);
    }

    public static void showAdConsent(Activity activity) {
        ConsentListener consentListener = new ConsentListener() {
            @Override // app.consent.ConsentListener
            public final void onResult(int i6) {
                AdHelper.onConsentResult(i6);
            }
        };
        ConsentOptions consentOptions = new ConsentOptions()
                .setCancelable(true)
                .setListener(consentListener);
        ConsentDialog.show(activity, consentOptions);
    }

    /**
     * Only codes 0 and 1 are handled: 0 shows the enter ad, 1 runs ShutdownAction, and any other
     * value does nothing.
     */
    static void onConsentResult(int i6) {
        if (i6 == 0) {
            AdManager.getInstance().showEnterAd();
        } else if (i6 == 1) {
            new ShutdownAction().execute();
        }
    }

    public static void releaseAds() {
        AdManager.getInstance().release();
        AppWallManager.getInstance().release();
    }

    public static void prepareAds(Context context) {
    }

    public static void initAds(Context context) {
        // Billing comes first because it sets ListItemSize.enabled from existing purchases, and
        // both configs below copy that value at this moment.
        BillingHelper.initBilling();
        AppWallManager.getInstance().init(context, new AppWallConfig()
                .setEnabled(ListItemSize.enabled)
                .setCloseable(false)
        );
        // The provider switch reads the same ListItemSize.enabled flag, only the four listed
        // network names are registered, and ActivityFeedback is added to the activity config.
        AdManager.getInstance().init(context, new AdSwitchConfig()
                .setProviderConfig(providerConfig -> providerConfig
                        .setEnabled(ListItemSize.enabled)
                        .setItem(8, true)
                        .setItem(1, true)
                        .setItem(6, false)
                        .setFlag(2, false)
                )
                .setNetworkList(networkList -> networkList
                        .add("ADMOB_BANNER")
                        .add("ADMOB_NATIVE_BANNER")
                        .add("ADMOB_INTERSTITIAL_FEATURES")
                        .add("ADMOB_NATIVE")
                )
                .setActivityConfig(activityConfig -> activityConfig
                        .addActivity(ActivityFeedback.class)
                )
                .setFeatureConfig(featureConfig -> featureConfig
                        .setCount(5)
                )
        );
        // Preloading happens only in debug builds; otherwise nothing is preloaded here.
        if (AppConfig.DEBUG) {
            AdManager.getInstance().preload();
        }
    }

    public static void onResumeAds(Context context) {
    }

    public static void dispatchTouch(Activity activity, MotionEvent motionEvent) {
        AdManager.getInstance().handleTouch(activity, motionEvent);
    }

    public static void setAdShowing(boolean z) {
        adShowing = z;
    }

    public static void showMainInterstitial(Activity activity, Runnable runnable) {
        // Clears the flag whether or not the interstitial is actually shown.
        adShowing = false;
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new EnterAdConfig(activity)
                .setSkippable(true)
                .setCallback(runnable)
        );
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        adShowing = false;
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitAdConfig(activity)
                .setOptions(new AdOptions()
                        .setColor(ThemeManager.getInstance().getCurrentTheme().getColor())
                )
                .setCallback(runnable)
        );
        // Runs right after the show request, so the enter ad stays off until handleLaunchIntent
        // receives an entry intent.
        AdManager.getInstance().setEnterAdEnabled(false);
    }

    public static void showFeatureAd(Activity baseActivity, boolean force) {
        showFeatureAdWithCallback(baseActivity, force, null);
    }

    public static void showFeatureAdWithCallback(Activity baseActivity, boolean force, Runnable callback) {
        // A null callback, as passed by showFeatureAd, is handed to the config unchanged.
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureAdConfig(baseActivity, "music")
                .setMaxCount(20)
                .setPosition(1)
                .setCallback(callback));
    }

    public static void showExitAd(Activity baseActivity) {
        // Shows the exit ad directly through AdDisplay with the current theme color, both flags
        // false and no callback, without going through AdManager.
        AdDisplay.show(baseActivity, new AdOptions().setColor(ThemeManager.getInstance().getCurrentTheme().getColor()), false, false, null);
    }

    public static void showRewardedAd(Activity activity, Runnable runnable) {
        // The rewarded ad is tinted with the current theme color, and the runnable becomes its
        // callback.
        int color = ThemeManager.getInstance().getCurrentTheme().getColor();
        AdManager.getInstance().showRewarded(activity, new RewardedAdConfig().setOptions(new AdOptions().setColor(color)).setCallback(runnable));
    }

    public static void resetAdShowing(Activity activity) {
        if (adShowing) {
            adShowing = false;
        }
    }
}
