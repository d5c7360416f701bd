/*
 * Billing purchase callback that ignores every purchase; its single shared instance is passed when
 * billing is set up.
 */
package com.talvalia.android.base;

import com.talvalia.Purchase;
import com.google.billing.BillingPayManager;

public final class NoOpPurchaseListener implements BillingPayManager.PurchaseCallback {
    @Override
    public final void onPurchase(Purchase purchase) {
    }

    public static final NoOpPurchaseListener INSTANCE = new NoOpPurchaseListener();
}
