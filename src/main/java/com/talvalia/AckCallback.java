/*
 * Carries an acknowledge answer back to BillingPayManager, together with the purchase it belongs
 * to.
 */
package com.talvalia;

import com.google.billing.BillingPayManager;

/**
 * Hands an acknowledge answer for one purchase back to the manager.
 */
public final class AckCallback implements AcknowledgePurchaseResponseListener {
    public final BillingPayManager manager;
    public final Purchase purchase;

    public AckCallback(BillingPayManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgeResponse(BillingResult billingResult) {
        // Passes the purchase, the result and its debug message together, so the manager knows
        // which purchase the answer is for.
        manager.onAcknowledgeResult(purchase, billingResult, billingResult.debugMessage);
    }
}
