package com.talvalia;

/**
 * Marks a screen that reads the purchase state (BillingPayManager.vipStatus).
 */
public interface PurchaseObserver {
}
