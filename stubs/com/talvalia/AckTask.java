package com.talvalia;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play billing client's acknowledge call: the stand-in acknowledges at once.
 */
public final class AckTask implements Callable<Void> {
    public final BillingClientImpl client;
    public final AckRequest request;
    public final AcknowledgePurchaseResponseListener listener;

    public AckTask(BillingClientImpl client, AckRequest request, AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.onAcknowledgeResponse(client.currentStateResult());
        return null;
    }
}
