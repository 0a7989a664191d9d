/*
 * Starts the billing manager with one in-app product and waits for its client to be ready. It then
 * checks that nothing counts as bought until a purchase is added and purchases are refreshed.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String VIP = "musicblack_lifetime_vip";

    @After
    public void tearDown() {
        // Test purchases are held statically, so they are cleared after each test to keep them out
        // of the next one.
        BillingClient.clearTestPurchases();
    }

    @Test
    public void unpaidUntilThePlayStoreReportsAPurchase() throws Exception {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        BillingManager manager = BillingManager.getInstance();
        manager.initialize(ProductGroup.create().add(ProductId.inApp(VIP)));
        // Up to 100 rounds of a 20 ms real sleep plus one second of looper time let the client's
        // connection finish.
        for (int i = 0; i < 100 && !manager.getClient().isReady(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(manager.getClient().isReady());
        assertFalse(manager.hasPurchases());
        assertFalse(manager.isPurchased(VIP));

        // A JSON purchase of the VIP product in state 0, already acknowledged.
        BillingClient.addTestPurchase("inapp", new Purchase(
                "{\"productId\":\"" + VIP + "\",\"purchaseToken\":\"token\",\"purchaseState\":0,\"acknowledged\":true}", "sig"));
        manager.refreshPurchases();
        // Runs the main-thread work the refresh posted before the purchase is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isPurchased(VIP));
        assertTrue(manager.hasPurchases());
    }
}
