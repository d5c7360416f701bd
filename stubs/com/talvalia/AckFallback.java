package com.talvalia;

/**
 * Stand-in for the Play billing client's acknowledge timeout answer.
 */
public final class AckFallback implements Runnable {
    public final AcknowledgePurchaseResponseListener listener;

    public AckFallback(AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledgeResponse(new BillingResult(-3, "Timeout communicating with service."));
    }
}
