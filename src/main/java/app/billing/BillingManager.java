/*
 * Wraps Google Play Billing behind one process-wide instance: it owns the connector to Play, a
 * product repository that tracks details and purchase state, and the group of products offered.
 * Calls flow from initialize, which copies the product group, starts the connection and registers
 * products, to onConnected, which lazily creates the purchase handler and queries product details
 * then purchases. Purchase updates and detail-refresh retries arrive as callbacks and are
 * forwarded to that handler, and purchase requests also go through it, so none of these act before
 * the first onConnected call.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import app.billing2.BillingConnector;
import app.billing2.ProductRepository;
import app.billing2.PurchaseFlowHandler;
import app.billing2.PurchaseHandler;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import util.AppConfig;
import util.BillingEventSink;

/**
 * Google Play Billing库的封装实现
 * - 连接到Google Play
 * - 与Google Play交互
 * - 更新purchases
 */
public class BillingManager implements BillingConnector.ConnectionListener, ProductRepository.RefreshCallback {
    private final BillingEventSink pendingQueue;
    private final ProductRepository detailsFetcher;
    private final BillingConnector client;
    private final ProductGroup productBundle;
    private boolean initialized;
    private PurchaseHandler purchaseListener;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BillingManager instance;

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }


    /**
     * The manager is passed to the repository as its refresh callback and to the connector as its
     * connection listener, and the repository shares the same event sink that getPendingQueue
     * returns.
     */
    private BillingManager() {
        this.pendingQueue = new BillingEventSink();
        this.detailsFetcher = new ProductRepository(pendingQueue, this);
        this.client = new BillingConnector(this);
        // Starts empty; initialize fills it in place with copyFrom, so callers holding the result
        // of getProductBundle see the copied items.
        this.productBundle = ProductGroup.create();
    }

    /**
     * 更新purchases事件
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        if (AppConfig.DEBUG)
            Log.i("BillingManager", "onBillingPurchasesUpdated billingResult:" + billingResult + " list:" + list);
        // With a null list, or before onConnected has created the handler, the update is only
        // logged and dropped.
        if (list != null && purchaseListener != null) {
            purchaseListener.processPurchases(list);
        }
    }

    /**
     * 超过设置的时间无能获取商品信息，进行的重试
     */
    @Override
    public void onRefresh() {
        if (AppConfig.DEBUG) Log.i("BillingManager", "onDetailsTimeout");
        // The details query is retried only when a handler exists and the connector reports ready;
        // otherwise the timeout is ignored.
        if (purchaseListener != null && client.isReady()) {
            purchaseListener.queryProductDetails();
        }
    }

    /**
     * 与Google Play建立连接后的回调
     */
    @Override
    public void onConnected() {
        // The handler is created once and reused, so later calls from refreshPurchases or
        // initialize only re-run the two queries.
        if (purchaseListener == null) {
            purchaseListener = new PurchaseFlowHandler(detailsFetcher);
        }
        if (AppConfig.DEBUG) Log.i("BillingManager", "onBillingClientReady: " + purchaseListener.getClass().getSimpleName());
        purchaseListener.queryProductDetails();
        purchaseListener.queryPurchases();
    }

    /**
     * 发起内购购买流程
     *
     * @param activity Activity实例
     * @param planId     商品plan id
     */
    public void startPurchase(Activity activity, String planId) {
        // Passes a null offer token and then follows the same path as subscription purchases, with
        // flag 1.
        startPurchaseWithOffer(activity, null, planId);
    }

    /**
     * 发起订阅商品的购买流程
     *
     * @param activity       Activity实例
     * @param offerToken 优惠offerToken
     * @param planId       商品plan id
     */
    public void startPurchaseWithOffer(Activity activity, String offerToken, String planId) {
        startPurchaseFlow(activity, offerToken, planId, 1);
    }

    /**
     * 购买内购或订阅商品
     *
     * @param activity       Activity实例
     * @param offerToken 优惠offerToken，用于订阅购买
     * @param planId       商品plan id
     */
    public void startPurchaseFlow(Activity activity, String offerToken, String planId, int i) {
        // Plans already marked purchased, and calls made before the first onConnected, are
        // silently ignored; nothing is reported to the caller.
        if (!isPurchased(planId) && purchaseListener != null) {
            purchaseListener.launchPurchaseFlow(activity, offerToken, planId, i);
        }
    }

    public BillingConnector getClient() {
        return client;
    }

    public ProductGroup getProductBundle() {
        return productBundle;
    }

    public ProductInfo getProductInfo(String planId) {
        return detailsFetcher.getProductState(planId);
    }

    /**
     * 初始化Google Pay BillingManager管理类
     *
     * @param productGroup 支持的商品对象
     */
    public void initialize(ProductGroup productGroup) {
        // Only the first call copies the group and connects; later calls, even with a different
        // group, do nothing.
        if (!initialized) {
            initialized = true;
            productBundle.copyFrom(productGroup);
            // 建立与Google Play的连接
            client.startConnection();
            // 添加商品，若都完善，则可直接查询当前的购买情况
            if (detailsFetcher.addProducts(productBundle.getItems()) && client.isReady()) {
                // Calls onConnected directly when the repository returns true from addProducts and
                // the connector is already ready, instead of waiting for the connection callback.
                onConnected();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 查询此商品是否已购
     */
    public boolean isPurchased(String planId) {
        // Answered from the repository's stored state; no query to Play is made here.
        return detailsFetcher.wasPurchased(planId);
    }

    public boolean hasPurchases() {
        return detailsFetcher.hasPurchase();
    }

    public BillingEventSink getPendingQueue() {
        return pendingQueue;
    }

    /**
     * 重新触发查询购买事件
     */
    public void refreshPurchases() {
        // Does nothing while disconnected; when ready, onConnected re-queries details and
        // purchases.
        if (client.isReady()) {
            onConnected();
        }
    }
}
