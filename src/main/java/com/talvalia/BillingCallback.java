package com.talvalia;

import com.google.billing.BillingPayManager;
import com.talvalia.android.ui.activity.PremiumActivity;

/**
 * The purchase flow started from PremiumActivity: the manager reads the screen back from here.
 */
public final class BillingCallback extends BillingPayManager.PendingPurchase {
    public final PremiumActivity activity;
    public final AugmentedSkuDetails details;

    public BillingCallback(PremiumActivity activity, AugmentedSkuDetails details, String sku) {
        super(sku);
        this.activity = activity;
        this.details = details;
    }
}
