/*
 * Initializes billing once with one subscription and one lifetime product and derives
 * ListItemSize.enabled from existing purchases. A listener keeps that flag in step with later
 * product changes. The class also opens the privacy policy screen.
 */
package app.color;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import app.audio.controller.AudioController;
import app.billing.BillingManager;
import app.billing.ProductGroup;
import app.billing.ProductId;
import app.billing.ProductInfoListener;
import com.prisario.privacy.PrivacyPolicyActivity;
import f6.AppWallFragment;
import app.consent.PrivacyPolicyOptions;
import util.AppConfig;
import v5.ListItemSize;

/**
 * Billing helper.
 */

public abstract class BillingHelper {
    private static final ProductInfoListener productListener = (productChangeType, productInfo) -> {
        if (AppConfig.DEBUG) {
            AppConfig.log("MusicBillingHelper", "onProductInfoChanged: change=" + productChangeType + " productInfo=" + productInfo);
        }
        // This only turns the flag off: when it is true and the changed product is supported, it
        // becomes false and ads and the app wall are released. A false flag is never set back to
        // true here.
        if (ListItemSize.enabled && productInfo.isSupported()) {
            ListItemSize.enabled = !ListItemSize.enabled;
            AdHelper.releaseAds();
        }
        // Posted on every product change, whether or not the flag changed.
        AudioController.getInstance().notifyMessage(new AppWallFragment());
    };

    public static void purchase(Activity baseActivity, String str) {
        BillingManager.getInstance().startPurchase(baseActivity, str);
    }

    public static void initBilling() {
        if (BillingManager.getInstance().isInitialized()) {
            return;
        }
        BillingManager.getInstance().initialize(ProductGroup.create()
                .add(ProductId.subscription("musicblack_subs_month", "musicblack-subs-month-case1", "musicblack-subs-month-case1"))
                .add(ProductId.inApp("musicblack_lifetime_vip")));
        boolean hasPurchases = BillingManager.getInstance().hasPurchases();
        // Any existing purchase sets the flag to false before the listener is attached.
        ListItemSize.enabled = !hasPurchases;
        BillingManager.getInstance().getPendingQueue().addListener(productListener);
    }

    public static void showPrivacyPolicy(Activity activity, int i6, String str, String str2, String str3, String str4) {
        // Colors are ARGB ints: -1 gives an opaque white background and tint, and -16777216
        // (0xFF000000) gives opaque black text.
        PrivacyPolicyActivity.start(activity, new PrivacyPolicyOptions()
                .setTitle(activity.getString(i6))
                .setContent(str)
                .setAgreeText(str2)
                .setDisagreeText(str3)
                .setLinkText(str4)
                .setBackground(new ColorDrawable(-1))
                .setTextColor(-16777216)
                .setTintColor(-1));
    }
}
