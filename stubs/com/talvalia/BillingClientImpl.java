/*
 * startConnection sets clientState to 2, the only value isReady accepts, and binds no service; the
 * canceled result is posted to the main looper after launchBillingFlow has returned OK, and
 * details reach the listener on the caller's thread, not the main thread as in the Play billing
 * library.
 */
package com.talvalia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the Play billing client (a billing service, not rebuilt). It connects at once,
 * answers a details query with a plain entry for each requested id, owns no purchase, and every
 * purchase flow ends unpaid (the user canceled). Only a test's own call to reportPurchases makes it
 * report a purchase.
 */
public class BillingClientImpl extends BillingClient {
    public static final String PRICE = "$0.00";

    public final Context context;
    public final PurchasesUpdatedListener purchasesUpdatedListener;
    public final BroadcastManager broadcastManager = new BroadcastManager();
    public ServiceConnectionImpl serviceConnection;
    public Object service;
    public ExecutorService executorService = Executors.newFixedThreadPool(1);
    public int clientState;
    public boolean subscriptionsSupported = true;
    public boolean acknowledgeSupported = true;

    public BillingClientImpl(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public boolean isReady() {
        return clientState == 2;
    }

    @Override
    public void startConnection(PurchaseListener listener) {
        serviceConnection = new ServiceConnectionImpl(listener);
        clientState = 2;
        listener.onSetupFinished(BillingResponseCode.OK);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return BillingResponseCode.SERVICE_DISCONNECTED;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, null));
        return BillingResponseCode.OK;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, Collections.emptyList());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuInfo> details = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                details.add(new SkuInfo(new JSONObject().put("productId", sku).put("type", params.skuType)
                        .put("price", PRICE).put("price_amount_micros", 0).put("price_currency_code", "USD")
                        .put("title", sku).put("description", "stand-in plan").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(BillingResponseCode.OK, details);
    }

    /**
     * For tests only: reports purchases as if a purchase flow had returned them.
     */
    public void reportPurchases(List<Purchase> purchases) {
        purchasesUpdatedListener.onPurchasesUpdated(BillingResponseCode.OK, purchases);
    }

    /**
     * timeoutMs and onTimeout are ignored, so no timeout answer is ever sent; a null executor
     * gives null.
     */
    public Future<?> executeAsync(Callable<?> task, long timeoutMs, Runnable onTimeout) {
        return executorService == null ? null : executorService.submit(task);
    }

    public BillingResult currentStateResult() {
        return isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public static final class BroadcastManager {
        public void destroy() {
        }
    }

    public static final class ServiceConnectionImpl implements ServiceConnection {
        public final Object lock = new Object();
        public PurchaseListener listener;
        public boolean disconnected;

        public ServiceConnectionImpl(PurchaseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
