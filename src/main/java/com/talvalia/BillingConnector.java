package com.talvalia;

import java.util.function.IntConsumer;

/** The billing client's connection to the billing service: its state and the bound service. */
public final class BillingConnector {
    /** 0 disconnected, 1 connecting, 2 connected. */
    public int connectionState;
    public Object service;

    /** Passes connection results to the listener that asked for the connection. */
    public static final class ConnectionListener {
        public final BillingConnector owner;
        public final Object lock = new Object();
        public IntConsumer resultListener;

        public ConnectionListener(BillingConnector owner, IntConsumer resultListener) {
            this.owner = owner;
            this.resultListener = resultListener;
        }

        public static void notifyResult(ConnectionListener listener, int responseCode) {
            synchronized (listener.lock) {
                if (listener.resultListener != null) {
                    listener.resultListener.accept(responseCode);
                }
            }
        }
    }
}
