/*
 * Keeps the registered billing products and a per-id ProductInfo cache, written by the purchase
 * handlers and read by callers. updateProductState stores a new state and token and persists a
 * purchased flag per product in SharedPrefs, so later sessions start those products at state 3. It
 * then notifies listeners through the event sink with code 2. updateProductDetails attaches
 * fetched ProductDetails and per-plan prices, then notifies with code 1. Reads through
 * getProductState ask the RefreshCallback for a refresh when no details have arrived for over four
 * hours.
 */
package app.billing2;

import static util.AppConfig.DEBUG;

import android.os.SystemClock;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import prefs.hook.SharedPrefs;

import app.billing.ProductId;
import app.billing.ProductInfo;

import util.BillingEventSink;
import util.CollectionUtils;
import util.TaskExecutor;

public class ProductRepository {

    private static final String TAG = "BillingManager";

    /**
     * Registered products in insertion order; lookups match them by getProductId.
     */
    private final List<ProductId> products;
    /**
     * Cache of ProductInfo keyed by product id. Entries are created on registration or on first
     * lookup and are never removed.
     */
    private final Map<String, ProductInfo> productsById;
    private final SharedPrefs preferences;
    /**
     * Elapsed-realtime time of construction or of the last updateProductDetails call.
     */
    private long lastRefreshMillis;

    private final BillingEventSink eventSink;
    private final RefreshCallback manager;

    public interface RefreshCallback {
        void onRefresh();
    }

    public ProductRepository(BillingEventSink eventSink, RefreshCallback manager){
        productsById = new HashMap<>();
        this.eventSink = eventSink;
        this.manager = manager;
        products = new ArrayList<>();
        preferences = new SharedPrefs("billing_preference");

        lastRefreshMillis = SystemClock.elapsedRealtime();
    }

    private void refreshIfStale() {

        // 4 * 60 * 60 * 1000 = 14400000 ms, four hours. The refresh is posted, not run inline, and
        // is posted again on every read while stale, until new details reset the time.
        if (SystemClock.elapsedRealtime() - lastRefreshMillis > 4 * 60 * 60 * 1000) {
            TaskExecutor.getInstance().post(manager::onRefresh);
        }
    }

    private ProductInfo.PriceInfo pickCheapestOffer(List offers) {

        final ProductInfo.PriceInfo price = new ProductInfo.PriceInfo();

        // Starting at Long.MAX_VALUE means the first nonzero phase always wins.
        long lowestPriceMicros = Long.MAX_VALUE;
        for (ProductDetails.SubscriptionOfferDetails offer : (List<ProductDetails.SubscriptionOfferDetails>) offers) {
            for (ProductDetails.PricingPhase phase : (List<ProductDetails.PricingPhase>) offer.getPricingPhases().getPricingPhaseList()) {
                // Any offer in the list can set the free-trial period, so it may come from a
                // different offer than the chosen price. Example: phases of 0, 4990000 and 2990000
                // micros record a trial and end with price 2990000.
                if (phase.getPriceAmountMicros() == 0L) {
                    price.setFreeTrialPeriod(phase.getBillingPeriod());
                } else if (phase.getPriceAmountMicros() < lowestPriceMicros) {
                    lowestPriceMicros = phase.getPriceAmountMicros();
                    price.setPriceMicros(lowestPriceMicros);
                    price.setCurrencySymbol(phase.getPriceCurrencyCode());
                    price.setCurrencyCode(phase.getFormattedPrice());
                    price.setPriceFormatted(phase.getBillingPeriod());
                    price.setFreeTrialDays(phase.getRecurrenceMode());
                    price.setBillingPeriod(offer.getOfferToken());
                }
            }
        }
        return price;
    }

    private void savePurchasedFlag(String productId, boolean isPurchased) {
        // Stored under the product id plus "_purchased"; wasPurchased reads the same key,
        // defaulting to false.
        preferences.putBoolean(productId + "_purchased", isPurchased);
    }

    public ProductInfo getProductState(String id) {
        // An unknown id gets a cache entry on first read: the matching registered ProductId, or
        // else an in-app ProductId. Its state is 3 if the saved flag is set, otherwise -1.
        ProductInfo productInfo = productsById.get(id);
        if (productInfo == null) {
            ProductId found = CollectionUtils.find(products, p -> p.getProductId().equals(id));
            ProductId productId = (found != null) ? found : ProductId.inApp(id);
            int purchaseState = wasPurchased(id) ? 3 : -1;
            productInfo = new ProductInfo(productId, purchaseState);
            productsById.put(id, productInfo);
        }

        refreshIfStale();
        return productInfo;
    }

    public List<ProductId> getProducts() {
        return products;
    }

    /**
     * Returns the isTrialUsed flag of the first registered product with this id, or false when
     * none matches. processPurchases treats a true result as consumable.
     */
    public boolean isAvailable(String id) {

        for (ProductId pid : products) {
            if (pid.getProductId().equals(id))
                return pid.isTrialUsed();
        }
        return false;
    }

    public boolean containsProduct(String id) {
        for (ProductId pid : products) {
            if (pid.getProductId().equals(id))
                return true;
        }
        return false;
    }

    /**
     * An empty list yields true.
     */
    public boolean containsAllProducts(List ids) {
        for (String id : (List<String>) ids) {
            if (!containsProduct(id)) {
                return false;
            }
        }
        return true;
    }

    public boolean wasPurchased(String productId) {
        return preferences.getBoolean(productId + "_purchased", false);
    }

    /**
     * True when any registered product has its saved purchased flag set, or has a cached state for
     * which isSupported is true.
     */
    public boolean hasPurchase() {
        for (ProductId pid : products) {
            if (wasPurchased(pid.getProductId()))
                return true;

            ProductInfo state = productsById.get(pid.getProductId());
            if (state != null && state.isSupported())
                return true;
        }
        return false;
    }

    public boolean hasProducts() {
        return !products.isEmpty();
    }

    public void logState(String methodName) {
        if (DEBUG) Log.e(TAG, methodName + ":" + productsById.values());
    }

    /**
     * Each product still at -1 moves to 0 and produces one code 2 event, so a failed request still
     * reports every unresolved product. Lookups here also create missing cache entries.
     */
    protected void onPurchaseFailed() {
        logState("onPurchaseFailed");
        for (ProductId pid : products) {
            ProductInfo state = getProductState(pid.getProductId());
            if (state.getProductState() == -1) {
                state.setProductState(0);
                eventSink.dispatch(listener -> listener.onProductInfoReceived(2, state));
            }
        }
    }

    public void updateProductDetails(String type, List productDetailsList) {

        // The refresh clock is reset even when the list is empty or nothing changed.
        lastRefreshMillis = SystemClock.elapsedRealtime();

        for (ProductDetails d : (List<ProductDetails>) productDetailsList) {

            ProductInfo productInfo = getProductState(d.getProductId());

            // Details equal to the stored ones are skipped, so a repeated query sends no duplicate
            // events.
            if (!d.equals(productInfo.getProductDetails())) {

                productInfo.setTitle(d.getName());
                productInfo.setOfferToken(d.getDescription());
                productInfo.setProductDetails(d);

                if ("subs".equals(type)) {

                    List offers = d.getSubscriptionOfferDetails();
                    if (offers != null) {

                        // Offers are grouped by base plan id in the order received, and one
                        // PriceInfo is picked per plan. Example: offers for plans monthly, yearly,
                        // monthly give two entries, and monthly's two offers are compared
                        // together.
                        Map<String, List> byPlan = new LinkedHashMap<>();
                        for (ProductDetails.SubscriptionOfferDetails offer : (List<ProductDetails.SubscriptionOfferDetails>) offers) {
                            List offersForPlan = byPlan.get(offer.getBasePlanId());

                            if (offersForPlan == null) {
                                offersForPlan = new ArrayList<>();
                                byPlan.put(offer.getBasePlanId(), offersForPlan);
                            }
                            offersForPlan.add(offer);
                        }

                        for (Map.Entry<String, List> entry : byPlan.entrySet()) {
                            ProductInfo.PriceInfo priceInfo = pickCheapestOffer(entry.getValue());
                            productInfo.putPricing(entry.getKey(), priceInfo);
                        }
                    }
                } else
                    if ("inapp".equals(type)) {
                        // A one-time product stores its single price under the fixed key
                        // "unique_plan_id_inapp". A product without one-time offer details gets no
                        // price.
                        ProductDetails.OneTimePurchaseOfferDetails details = d.getOneTimePurchaseOfferDetails();
                        if (details != null) {
                            ProductInfo.PriceInfo priceInfo = new ProductInfo.PriceInfo();
                            priceInfo.setPriceMicros(details.getPriceAmountMicros());
                            priceInfo.setCurrencySymbol(details.getPriceCurrencyCode());
                            priceInfo.setCurrencyCode(details.getFormattedPrice());
                            productInfo.putPricing("unique_plan_id_inapp", priceInfo);
                        }
                    }

                logState("setProductDetails");
                // Event code 1 signals new details; state changes use code 2.
                eventSink.dispatch(listener -> listener.onProductInfoReceived(1, productInfo));
            }
        }
    }

    /**
     * Returns true when at least one id was new. Ids already present per List.contains are skipped
     * and keep their existing cache entries.
     */
    public boolean addProducts(List ids) {

        final int size = products.size();
        for (ProductId id : (List<ProductId>) ids) {

            if (!products.contains(id)) {

                products.add(id);
                // New entries start at 3 when the saved flag is set, else -1, matching
                // getProductState.
                int purchaseState = wasPurchased(id.getProductId()) ? 3 : -1;
                productsById.put(id.getProductId(), new ProductInfo(id, purchaseState));
            }
        }

        return size != products.size();
    }

    public void updatePurchase(Purchase purchase, final int purchaseState) {

        // Applies the same state and purchase token to every product in the purchase.
        for (String id : (List<String>) purchase.getProducts()) {
            updateProductState(id, purchaseState, purchase.getPurchaseToken());
        }
    }

    public void updateProductState(String id, final int purchaseState, final String description) {

        ProductInfo state = getProductState(id);
        // When the state is unchanged nothing happens: the token is not updated and no event
        // fires.
        if (state.getProductState() != purchaseState) {

            state.setProductState(purchaseState);
            state.setDescription(description);

            // The flag is written only when it differs from the stored one.
            boolean isPurchased = state.isSupported();
            if (wasPurchased(id) != isPurchased)
                savePurchasedFlag(id, isPurchased);

            logState("setPurchaseState");
            eventSink.dispatch(listener -> listener.onProductInfoReceived(2, state));
        }
    }
}
