/*
 * Concrete PurchaseHandler that issues Play Billing queries and starts purchases.
 * queryProductDetails and queryPurchases each split the registered products into "subs" and
 * "inapp" lists and send one asynchronous query per non-empty list. Neither starts while an
 * earlier query of the same kind is still counted in flight. Product details go to the
 * ProductRepository, and purchase results go through processPurchasesResponse in the base class.
 * launchPurchaseFlow builds flow parameters from cached details and, when replacing a product,
 * from that product's stored purchase token.
 */
package app.billing2;

import static util.AppConfig.DEBUG;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import app.billing.BillingResIds;
import app.billing.ProductId;
import app.billing.ProductInfo;

import app.util.AppUtils;

import util.CollectionUtils;
import util.ToastUtil;

public class PurchaseFlowHandler extends AbstractPurchaseHandler {

    private static final String TAG = "BillingManager";

    public PurchaseFlowHandler(ProductRepository store){
        super(store);
    }

    // requestError: 0 ok, 1 no product ids, 2 not supported, 3 empty result, 4 developer error, 5 other error
    private void onProductDetailsResult(final String type, final int requestError, final List details){

        if (DEBUG) {
            switch (requestError) {
                case 1:
                    Log.e(TAG, "Product ids is empty for ProductDetails");
                    break;
                case 2:
                    Log.e(TAG, "Client does not support ProductDetails");
                    break;
                case 3:
                    Log.e(TAG, "Found null or empty ProductDetails");
                    break;
                case 5:
                    Log.e(TAG, "Other error to request ProductDetails");
                    break;
                default:
                    Log.e(TAG, "Succeed to get ProductDetails");
                    break;
            }
        }

        // The slot is released before details are stored. The >0 guard covers the no-products
        // report from queryProductDetails, which arrives without any increment.
        if (productDetailsInFlight.get() > 0) productDetailsInFlight.decrementAndGet();

        // Failures pass null details, and the no-products case passes a null type, so nothing is
        // stored in those cases.
        if (type != null && details != null) {
            store.updateProductDetails(type, details);
        }
    }

    private void queryProductDetailsForType(final String type, final List ids) {

        if (DEBUG) Log.i(TAG, "queryProductDetailsAsync type : " + type + " start");

        // Incremented before the call, so a second queryProductDetails issued before the response
        // is refused.
        productDetailsInFlight.incrementAndGet();

        List productList = CollectionUtils.map(ids, (String id) ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(type)
                .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build();

        BillingManager.getInstance()
            .getClient().getBillingClient()
                .queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {

                int result = billingResult.getResponseCode();
                if (DEBUG)
                    Log.d(TAG, "onProductDetailsResponse: " + result + " " + billingResult.getDebugMessage());

                // Code 0 with an empty list is reported as local error 3, code 5 (DEVELOPER_ERROR)
                // as 4, and anything else as 5.
                if (result == 0) {

                    if (!productDetailsList.isEmpty()) {
                        onProductDetailsResult(type, 0, productDetailsList);
                    } else onProductDetailsResult(type, 3, null);

                } else if (result == 5) {
                    onProductDetailsResult(type, 4, null);

                } else
                    onProductDetailsResult(type, 5, null);
                }
        });
    }

    private void queryPurchasesForType(final String productType, final List ids) {

        if (DEBUG) Log.i(TAG, "queryPurchasesAsync type:" + productType);

        BillingConnector client = BillingManager.getInstance().getClient();
        // Each type adds one slot; finishRequest in the base class releases it once the response
        // has been processed.
        purchasesInFlight.incrementAndGet();

            QueryPurchasesParams params = QueryPurchasesParams
                .newBuilder()
                .setProductType(productType)
                .build();
            // The queried ids are passed along so that ids without a returned purchase can be
            // marked not purchased.
            client.getBillingClient().queryPurchasesAsync(params, (billingResult, purchases) -> processPurchasesResponse(billingResult, ids, purchases));
    }

    @Override
    public void queryProductDetails() {

        if (DEBUG) Log.i(TAG, "queryProductDetailsAsync start");

        // Any outstanding details query, of either type, blocks a new round.
        if (productDetailsInFlight.get() > 0) {
            if (DEBUG) Log.e(TAG, "queryProductDetailsAsync interrupt because of task exists");
            return;
        }

        if (!store.hasProducts()) {
            if (DEBUG) Log.e(TAG, "queryProductDetailsAsync error : empty ids");
            onProductDetailsResult(null, 1, null);
            return;
        }

        final List subProducts = new ArrayList<>();
        final List inappProducts = new ArrayList<>();
        // Products whose type is neither "subs" nor "inapp" are left out of both queries.
        for (ProductId product : store.getProducts()) {

            if(product.getType().equals("subs")) subProducts.add(product.getProductId());
            else if (product.getType().equals("inapp")) inappProducts.add(product.getProductId());
        }

        if (!subProducts.isEmpty()) queryProductDetailsForType("subs", subProducts);
        if (!inappProducts.isEmpty()) queryProductDetailsForType("inapp", inappProducts);
    }

    @Override
    public void queryPurchases() {

        // Returns silently while a purchase query is outstanding.
        if (purchasesInFlight.get() > 0) {
            return;
        }

        if (!store.hasProducts()) {
            // With no products, the request is finished as error 1, which lets the store move
            // unresolved products to 0.
            finishRequest(1);
            return;
        }

        final List subProducts = new ArrayList<>();
        final List inappProducts = new ArrayList<>();
        for (ProductId product : store.getProducts()) {

            if (product.getType().equals("subs")) {
                subProducts.add(product.getProductId());
            } else if (product.getType().equals("inapp")) inappProducts.add(product.getProductId());
        }

        if (!subProducts.isEmpty()) queryPurchasesForType("subs", subProducts);
        if (!inappProducts.isEmpty()) queryPurchasesForType("inapp", inappProducts);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String oldProductId, String id, int oldProductReplacePolicy) {

        BillingConnector client = BillingManager.getInstance().getClient();

        // When not connected, the purchase is not started; only an immediate reconnect is
        // requested, so the caller must try again.
        if (!client.isReady()) {
            client.retryNow();
            return;
        }

        ProductInfo productInfo = store.getProductState(id);
        ProductDetails productDetails = productInfo.getProductDetails();
        // Without fetched details, the flow hands off to AppUtils.openSubscriptions instead of the
        // billing flow.
        if(productDetails == null) {
            AppUtils.openSubscriptions(activity, id);
            return;
        }

        try {

            BillingFlowParams.ProductDetailsParams.Builder b = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
            // getBaseIntroPrice supplies the offer token. A subscription without one is refused
            // with a toast, while an in-app product proceeds without a token.
            if (productInfo.getBaseIntroPrice() == null) {

                if ("subs".equals(productInfo.getType())) {
                    ToastUtil.show(activity, BillingResIds.resId);
                    return;
                }
            }

            else {
                b.setOfferToken(productInfo.getBaseIntroPrice());
            }

            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(CollectionUtils.toList(b.build()));

            String oldPurchaseToken = null;
            if (oldProductId != null) {
                // The old product's description holds its last purchase token, set by
                // updateProductState during processPurchases.
                oldPurchaseToken = store.getProductState(oldProductId).getDescription();
            }

            if (DEBUG) Log.e(TAG, "doPurchase oldPurchaseToken:" + oldPurchaseToken);
            // Replacement parameters are added only when a token is known, with
            // oldProductReplacePolicy passed as the subscription replacement mode.
            if (oldPurchaseToken != null) {
                builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams
                    .newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken)
                    .setSubscriptionReplacementMode(oldProductReplacePolicy)
                    .build());
            }

            client.getBillingClient().launchBillingFlow(activity, builder.build());

        } catch (Exception e) {
            // Any exception while building or launching the flow shows the same toast and is not
            // rethrown.
            ToastUtil.show(activity, BillingResIds.resId);
        }
    }
}
