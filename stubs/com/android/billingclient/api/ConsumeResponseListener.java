// Stand-in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener (library not available here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
