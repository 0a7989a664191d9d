// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener (library not available here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
