/*
 * Turns Play Billing purchase results into local product states held by a ProductRepository, and
 * completes the follow-up work each purchase needs. processPurchasesResponse marks queried ids
 * that have no returned purchase as not purchased, then hands the list to processPurchases.
 * processPurchases maps each purchase's state, checks signatures, and consumes or acknowledges
 * purchased items. The pendingPurchases set tracks consume and acknowledge calls that are still
 * outstanding. finishRequest runs once that set is empty and releases one slot of the
 * purchasesInFlight counter, which subclasses raise before each query.
 */
package app.billing2;

import static util.AppConfig.DEBUG;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.billing.BillingManager;
import app.billing.ProductGroup;

public abstract class AbstractPurchaseHandler implements PurchaseHandler {

    private static final String TAG = "BillingManager";

    protected final ProductRepository store;
    /**
     * Purchases with a consume or acknowledge call under way. Membership keeps the same purchase
     * from being sent twice, and an empty set is the signal to call finishRequest.
     */
    private final Set<Purchase> pendingPurchases = new HashSet<>();

    /**
     * Count of product-details queries awaiting a response. Subclasses increment it before
     * querying and decrement it on the result, and refuse a new round while it is nonzero.
     */
    protected final AtomicInteger productDetailsInFlight = new AtomicInteger(0);
    /**
     * Count of purchase queries awaiting completion; finishRequest decrements it, never below
     * zero.
     */
    protected final AtomicInteger purchasesInFlight = new AtomicInteger(0);

    public AbstractPurchaseHandler(ProductRepository store) {
        this.store = store;
    }

    private void acknowledgePurchase(Purchase purchase) {
        if (DEBUG) Log.i(TAG, "acknowledgePurchase start");
        // A purchase that is already awaiting a response is skipped, so one purchase token is
        // acknowledged only once at a time.
        if (pendingPurchases.contains(purchase)) {
            if (DEBUG) Log.i(TAG, "acknowledgePurchase interrupt because of task exists");
            return;
        }
        BillingConnector client = BillingManager.getInstance().getClient();
        // When the connector is not connected, the purchase is neither acknowledged nor added to
        // the set. It stays unacknowledged until a later processPurchases call reaches it again.
        if (client.isReady()) {
            pendingPurchases.add(purchase);
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            client.getBillingClient().acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    if (DEBUG)
                        Log.i(TAG, "acknowledgePurchase result: " + result.getResponseCode() + " " + result.getDebugMessage());

                    // Response code 0 is BillingResponseCode.OK, and only then is the local state
                    // raised to 4 (acknowledged). On failure the state set earlier in
                    // processPurchases is left as it was.
                    if(result.getResponseCode() == 0){
                        store.updatePurchase(purchase, 4);
                    }

                    // Removal happens on success and on failure alike; otherwise the set would
                    // never empty and finishRequest would not run.
                    pendingPurchases.remove(purchase);

                    if(pendingPurchases.isEmpty()) {
                        finishRequest(0);
                    }
                }
            });
        } else {
            if (DEBUG) Log.e(TAG, "acknowledgePurchase error: client not init");
        }
    }

    private void consumePurchase(Purchase purchase){

        // Same duplicate guard as acknowledgePurchase; consumption also returns silently when the
        // client is not ready.
        if(pendingPurchases.contains(purchase)) {
            return;
        }

        BillingConnector client = BillingManager.getInstance().getClient();
        if (client.isReady()) {
            pendingPurchases.add(purchase);

            ConsumeParams params =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            client.getBillingClient().consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult,
                             String purchaseToken) {
                    if (billingResult.getResponseCode() == 0) {
                        // Handle the success of the consume operation.
                        if (DEBUG) Log.d(TAG, "Consumption successful. Delivering entitlement.");
                        // A successful consume records state 3 (purchased) for the purchase's
                        // products, not 4. A failed consume leaves the state unchanged.
                        store.updatePurchase(purchase, 3);
                    } else {
                        if (DEBUG)
                            Log.e(TAG,"Error while consuming: " + billingResult.getDebugMessage());
                    }

                    pendingPurchases.remove(purchase);
                    if(pendingPurchases.isEmpty()) {
                        finishRequest(0);
                    }

                    if (DEBUG) Log.d(TAG, "End consumption flow.");
                }
            });
        }
    }

    // Local purchase states: 0 unknown, 1 not purchased, 2 pending, 3 purchased, 4 acknowledged
    private int mapPurchaseState(Purchase purchase) {
        // Library states 1 (PURCHASED), 2 (PENDING) and 0 (UNSPECIFIED_STATE) are mapped onto the
        // local scale. For example, a purchased but unacknowledged purchase gives 3, and an
        // acknowledged one gives 4.
        switch (purchase.getPurchaseState()) {
            case 1:
                return purchase.isAcknowledged()
                        ? 4
                        : 3;
            case 2:
                return 2;
            case 0:
                return 1;
            default:
                if (DEBUG) Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
                return 0;
        }
    }

    private boolean isPurchaseSignatureValid(Purchase purchase) {

        // The product group's name is passed to PurchaseVerifier.verify together with the
        // purchase's original JSON and signature. When the name is null, no verification runs and
        // the purchase is accepted.
        ProductGroup subscriptionGroup = BillingManager.getInstance().getProductBundle();
        if (subscriptionGroup.getGroupName() != null)
            return PurchaseVerifier.verify(purchase.getOriginalJson(), subscriptionGroup.getGroupName(), purchase.getSignature());

        return true;
    }

    @Override
    public void processPurchases(List purchases) {

        if (DEBUG) Log.i(TAG, "processPurchaseList start");

        for (Purchase purchase : (List<Purchase>) purchases) {

            // A purchase that includes any product id not registered in the store is ignored
            // entirely: it neither changes state nor gets consumed or acknowledged.
            if(!store.containsAllProducts(purchase.getProducts())) continue;

            int purchaseState = mapPurchaseState(purchase);

            // Only state 3 (purchased, not yet acknowledged) is verified. A failing purchase has
            // all its products set to 1 (not purchased) and gets no consume or acknowledge call.
            if(purchaseState == 3 && !isPurchaseSignatureValid(purchase)) {

                if (DEBUG) Log.e(TAG, "processPurchaseList error : " + purchase.getProducts());
                store.updatePurchase(purchase, 1);
                continue;
            }

            // Every product in the purchase gets the mapped state plus the purchase token. The
            // token is stored as the product's description and later read back as the old token
            // for subscription replacement.
            for (String productId : (List<String>) purchase.getProducts()) {
                store.updateProductState(productId, purchaseState, purchase.getPurchaseToken());
            }

            if (purchaseState == 3) {
                boolean containsConsumable = false;
                boolean containsConsumableAndNonConsumableItem = false;
                // Products for which store.isAvailable returns true count as consumable. Example:
                // for products [c, n] with only c consumable, c sets containsConsumable, then n
                // flags a mixture and the loop stops. Such a purchase falls through to
                // acknowledgement.
                for (String productId : (List<String>) purchase.getProducts()) {
                    if (store.isAvailable(productId)) {
                        containsConsumable = true;
                    } else if (containsConsumable) {
                        // At least one item is consumable, but the purchase contains non consumables as well.
                        // This is an invalid state.
                        containsConsumableAndNonConsumableItem = true;
                        break;
                    }
                }

                if (containsConsumableAndNonConsumableItem) {
                    // Purchases may not contain a mixture of consumable and non consumables items.
                    if (DEBUG) Log.e(TAG, "Purchase cannot contain a mixture of consumable and non-consumable items: " + purchase.getProducts());
                }

                if (containsConsumable && !containsConsumableAndNonConsumableItem) {
                    // Consumables are acknowledged when consumed instead.
                    consumePurchase(purchase);
                } else {
                    if (!purchase.isAcknowledged()) {
                        // Acknowledge purchases that are not acknowledged yet
                        acknowledgePurchase(purchase);
                    }
                }
            }
        }

        // When no consume or acknowledge call was started, the request finishes here; otherwise
        // the last response callback finishes it.
        if(pendingPurchases.isEmpty()) {
            finishRequest(0);
        }
    }

    // requestError: 0 ok, 1 no product ids, 2 not supported, 3 empty result, 4 developer error, 5 other error
    protected void finishRequest(final int requestError) {

        // The guard keeps the counter from going below zero if finishRequest runs more often than
        // queries were started.
        if (purchasesInFlight.get() > 0) purchasesInFlight.decrementAndGet();

        // Any nonzero code makes the store move products still in the unresolved state -1 to 0 and
        // notify listeners.
        if (requestError != 0) {
            store.onPurchaseFailed();
        }

        if (DEBUG) {
            switch (requestError) {
                case 1:
                    Log.e(TAG, "Product ids is empty for Purchase");
                    break;
                case 2:
                    Log.e(TAG, "Client does not support Purchase");
                    break;
                case 3:
                    Log.e(TAG, "Found null or empty Purchase");
                    break;
                case 5:
                    Log.e(TAG, "Other error to request Purchase");
                    break;
                default:
                    Log.e(TAG, "Succeed to get Purchase");
                    break;
            }
        }
    }

    protected void processPurchasesResponse(final BillingResult billingResult, final List productIds, final List purchases) {

        // Collects every product id that appears in any returned purchase.
        final Set newPurchasesIds = new HashSet<>();
        for (Purchase purchase : (List<Purchase>) purchases) {
            newPurchasesIds.addAll(purchase.getProducts());
        }

        if (DEBUG)
            Log.i(TAG, "processPurchasesResponse productIds:" + newPurchasesIds + " result:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());

        if (billingResult.getResponseCode() == 0) {

            // Example: queried ids [a, b] with purchases covering only a marks b as 1 (not
            // purchased) with a null token, before the purchases themselves are processed.
            for (String pid : (List<String>) productIds) {
                if (!newPurchasesIds.contains(pid)) {
                    store.updateProductState(pid, 1, null);
                }
            }

            processPurchases(purchases);

        } else {

            // Response code 5 is BillingResponseCode.DEVELOPER_ERROR and is reported as local
            // error 4; any other failure is reported as 5. Neither path applies the response's
            // purchases to product states.
            if(billingResult.getResponseCode() == 5) {
                finishRequest(4);

            } else {
                finishRequest(5);
            }
        }
    }
}
