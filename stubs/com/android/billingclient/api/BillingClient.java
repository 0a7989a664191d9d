// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (the library and the Play Store
// are not available here). It connects, knows no products and answers unpaid: the only purchases it reports are
// the ones a test adds with addTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: a purchase of the given product type ("inapp" / "subs") that queries will report. */
    public static void addTestPurchase(String productType, Purchase purchase) {
        synchronized (testPurchases) {
            List<Purchase> list = testPurchases.get(productType);
            if (list == null) {
                list = new ArrayList<>();
                testPurchases.put(productType, list);
            }
            list.add(purchase);
        }
    }

    /** For tests only: forgets the purchases added by addTestPurchase. */
    public static void clearTestPurchases() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }

    private static BillingResult ok() {
        return new BillingResult(0, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(ok());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(ok(), new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> result;
        synchronized (testPurchases) {
            List<Purchase> list = testPurchases.get(params.getProductType());
            result = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        responseListener.onQueryPurchasesResponse(ok(), result);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(ok());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (testPurchases) {
            for (List<Purchase> list : testPurchases.values()) {
                list.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
            }
        }
        responseListener.onConsumeResponse(ok(), params.getPurchaseToken());
    }

    /** No Play Store here: nothing can be bought (BILLING_UNAVAILABLE). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(3, "Billing is not available");
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
