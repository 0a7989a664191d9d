/*
 * Contract for a billing front end: query product details, query owned purchases, start a purchase
 * flow and process purchase lists.
 */
package app.billing2;

import android.app.Activity;

import java.util.List;

public interface PurchaseHandler {

    void queryProductDetails();
    void queryPurchases();

    void launchPurchaseFlow(Activity activity, String oldProductId, String newProductId, int oldProductReplacePolicy);
    void processPurchases(List purchases);
}
