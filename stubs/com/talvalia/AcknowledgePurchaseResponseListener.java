package com.talvalia;

/**
 * Stand-in for the Play billing client's acknowledge listener.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgeResponse(BillingResult billingResult);
}
