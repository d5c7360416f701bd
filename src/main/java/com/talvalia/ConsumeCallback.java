package com.talvalia;

import com.google.billing.BillingPayManager;

/**
 * Hands a consume answer for one purchase back to the manager.
 */
public final class ConsumeCallback implements ConsumeResponseListener {
    public final BillingPayManager manager;
    public final Purchase purchase;

    public ConsumeCallback(BillingPayManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        manager.onConsumeResult(purchase, billingResult);
    }
}
