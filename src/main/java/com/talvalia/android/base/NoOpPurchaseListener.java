package com.talvalia.android.base;

import com.talvalia.PurchaseEvent;
import com.google.billing.BillingPayManager;

/**
 * Purchase events are ignored. One shared instance is passed at billing setup.
 */
public final class NoOpPurchaseListener implements BillingPayManager.a {
    @Override
    public final void a(PurchaseEvent purchaseEvent) {
    }

    public static final NoOpPurchaseListener INSTANCE = new NoOpPurchaseListener();
}
