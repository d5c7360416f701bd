package com.talvalia;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play billing client's consume call: the stand-in consumes at once.
 */
public final class ConsumeTask implements Callable<Void> {
    public final BillingClientImpl client;
    public final ConsumeParams params;
    public final ConsumeResponseListener listener;

    public ConsumeTask(BillingClientImpl client, ConsumeParams params, ConsumeResponseListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.onConsumeResponse(client.currentStateResult(), params.purchaseToken);
        return null;
    }
}
