/*
 * Adapts BaseClient connection callbacks to an ApiConnectionCallbacks listener, passing each
 * onConnected bundle and suspension cause through unchanged.
 */
package com.talvalia;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class ConnectionCallbacksForwarder implements BaseClient.ConnectionCallbacks {
    /**
     * A null listener fails only when a callback arrives.
     */
    public final ApiConnectionCallbacks listener;

    public ConnectionCallbacksForwarder(ApiConnectionCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        this.listener.onConnected(bundle);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.listener.onConnectionSuspended(cause);
    }
}
