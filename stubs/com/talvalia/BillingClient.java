package com.talvalia;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the Play billing client's interface (a billing service, not rebuilt); the one
 * implementation is BillingClientImpl.
 */
public abstract class BillingClient {
    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuInfo> skuDetailsList);
    }

    public abstract boolean isReady();

    public abstract void startConnection(PurchaseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
}
