package com.talvalia;

/**
 * Stand-in for the Play billing client's consume timeout answer.
 */
public final class ConsumeFallback implements Runnable {
    public final ConsumeResponseListener listener;
    public final ConsumeParams params;

    public ConsumeFallback(ConsumeResponseListener listener, ConsumeParams params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(new BillingResult(-3, "Timeout communicating with service."), params.purchaseToken);
    }
}
