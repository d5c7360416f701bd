package com.talvalia;

import java.util.List;

/**
 * Stand-in for the Play billing client's purchase-flow listener.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
