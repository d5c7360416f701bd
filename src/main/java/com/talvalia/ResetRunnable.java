/*
 * Marks the listener's billing connection owner as disconnected, with state 0 and no service, then
 * reports SERVICE_DISCONNECTED through the listener.
 */
package com.talvalia;

public final class ResetRunnable implements Runnable {
    public final BillingConnector.ConnectionListener listener;

    public ResetRunnable(BillingConnector.ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.owner.connectionState = 0;
        this.listener.owner.service = null;
        // State is cleared first, so code run by the notification sees the connection as closed.
        BillingConnector.ConnectionListener.notifyResult(this.listener, BillingResultCodes.SERVICE_DISCONNECTED);
    }
}
