/*
 * Owns the BillingClient and keeps it connected. startConnection builds the client on a pool
 * thread and schedules the first connection attempt through retryRunnable. Setup failures and
 * disconnects reset connectionState to 0 and reschedule with a doubling delay, while success
 * resets the delay and notifies the ConnectionListener. Purchase updates from the client are
 * forwarded unchanged to the same listener.
 */
package app.billing2;

import static util.AppConfig.DEBUG;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import executor.ThreadPool;

import util.AppContext;
import util.TaskExecutor;

public class BillingConnector {

    private static final String TAG = "BillingManager";

    //connect retry parameters
    private static final long INITIAL_RETRY_DELAY_MS = 1000;
    /**
     * Fifteen minutes, so the backoff delay never exceeds 900000 ms.
     */
    private static final long MAX_RETRY_DELAY_MS = 15 * 60000;

    /**
     * Delay before the next scheduled attempt. It starts at 1000 ms, doubles each time a retry is
     * scheduled, and is reset on success or by retryNow.
     */
    private long retryDelayMs = 1000;
    // 0 = disconnected, 1 = connecting, 2 = connected
    private int connectionState = 0;
    private BillingClient billingClient;

    public interface ConnectionListener {
        void onConnected();
        void onPurchasesUpdated(BillingResult billingResult, List purchases);
    }

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Attempts only when disconnected and the client exists, so a retry that fires while
            // connecting or connected does nothing.
            if (connectionState == 0 && billingClient != null) {
                connectionState = 1;
                billingClient.startConnection(billingClientListener);
            }
        }
    };

    private final ConnectionListener listener;

    public BillingConnector(ConnectionListener listener){
        this.listener = listener;
    }

    private void scheduleRetry() {

        // Removing any queued run first leaves at most one pending retry.
        TaskExecutor.getInstance().removeCallbacks(retryRunnable);
        TaskExecutor.getInstance().postDelayed(retryRunnable, retryDelayMs);
        // Example: successive failures wait 1000, 2000, 4000 ... 512000 ms. The next doubling
        // would be 1024000, so it is capped at 900000 and stays there.
        retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_DELAY_MS);
    }

    public BillingClient getBillingClient(){
        // Until the pool task in startConnection has built the client, callers get a
        // NullPointerException.
        if (billingClient == null)
            throw new NullPointerException("getBillingClient");
        return billingClient;
    }

    public void startConnection(){

        ThreadPool.getExecutor().execute(() -> {

            // The client is built off the calling thread, with pending purchases enabled for
            // prepaid plans and one-time products. The first connection is not started directly;
            // it happens when retryRunnable runs after the current delay.
            billingClient = BillingClient.newBuilder(AppContext.getInstance().getContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams
                    .newBuilder()
                    .enablePrepaidPlans()
                    .enableOneTimeProducts()
                    .build())
                .build();

            //start retry after delay
            TaskExecutor.getInstance().postDelayed(retryRunnable, retryDelayMs);
        });
    }

    public boolean isReady(){
        // True only after onBillingSetupFinished reported code 0, and until a disconnect or a
        // failed setup.
        return connectionState == 2;
    }

    private final BillingClientStateListener billingClientListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            if (DEBUG) Log.i(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

            if (responseCode == 0) {

                retryDelayMs = INITIAL_RETRY_DELAY_MS;
                connectionState = 2;
                listener.onConnected();
            }

            else {
                connectionState = 0;
                scheduleRetry();
            }
        }

        @Override
        public void onBillingServiceDisconnected(){
            // A lost connection goes back through the same backoff, so reconnection needs no
            // caller action.
            connectionState = 0;
            scheduleRetry();
        }
    };

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    };

    public void retryNow(){

        // Does nothing while connecting or connected, or before the client is built. Otherwise the
        // queued delayed retry is replaced by an immediate one and the backoff starts over.
        if(connectionState == 0 && billingClient != null) {

            TaskExecutor.getInstance().removeCallbacks(retryRunnable);
            TaskExecutor.getInstance().post(retryRunnable);
            retryDelayMs = INITIAL_RETRY_DELAY_MS;
        }
    }
}
