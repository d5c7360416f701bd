/*
 * Once billing is ready, builds the manager's billing client on the application context and starts
 * its connection, with the manager as listener.
 */
package com.talvalia;

import com.google.billing.BillingPayManager;
import com.talvalia.android.base.MyApp;

/**
 * Creates the billing client for the manager and connects it.
 */
public final class ServiceInitializer implements BillingPayManager.ReadyCallback {
    public final BillingPayManager manager;

    public ServiceInitializer(BillingPayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReady() {
        // The client must be stored first, because the next line starts the connection through the
        // manager's field.
        manager.billingClient = new BillingClientImpl(MyApp.appContext, manager);
        manager.billingClient.startConnection(manager);
    }
}
