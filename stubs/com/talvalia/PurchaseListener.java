package com.talvalia;

/**
 * Stand-in for the Play billing client's connection listener.
 */
public interface PurchaseListener {
    void onSetupFinished(BillingResult billingResult);
}
