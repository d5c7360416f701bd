package com.talvalia.android.base;

import java.util.List;

/**
 * Reads MyApp statics on each call. The consumable and in-app lists are null rather than empty.
 */
public final class BillingConfig implements com.talvalia.BillingConfig {
    @Override
    public String getPublicKey() {
        return MyApp.publicKey;
    }

    @Override
    public List<String> getSubscriptions() {
        return MyApp.subscriptionIds;
    }

    @Override
    public List<String> getConsumables() {
        return null;
    }

    @Override
    public List<String> getInAppNonConsumables() {
        return null;
    }
}
