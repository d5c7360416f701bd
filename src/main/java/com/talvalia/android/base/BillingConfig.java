package com.talvalia.android.base;

import com.talvalia.IBillingConfig;

import java.util.List;

/**
 * Reads MyApp statics on each call. The sub and extra lists are null rather than empty.
 */
public final class BillingConfig implements IBillingConfig {
    @Override
    public String getApiKey() {
        return MyApp.publicKey;
    }

    @Override
    public List<String> getSkuIds() {
        return MyApp.subscriptionIds;
    }

    @Override
    public List<String> getSubIds() {
        return null;
    }

    @Override
    public List<String> getExtraIds() {
        return null;
    }
}
