/*
 * Each method reads the stored row by product id, builds a new row or changes the stored one,
 * writes it back with insert and returns the row it wrote.
 */
package com.talvalia;

import org.json.JSONObject;

/**
 * The two read-then-write steps of AugmentedSkuDetailsDao; the DAO runs each in a transaction.
 */
public final class AugmentedSkuDetailsDaoHelper {
    public static AugmentedSkuDetails findByKey(AugmentedSkuDetailsDao dao, SkuInfo key) {
        AugmentedSkuDetails stored = dao.findBySku(key.getSku());
        JSONObject json = key.parsedJson;
        // A product never stored before starts with canPurchase true, while a stored row keeps its
        // flag, so a fresh query does not reset it. optString and optLong turn missing keys into
        // "" and 0.
        AugmentedSkuDetails details = new AugmentedSkuDetails(key.getSku(), stored == null || stored.canPurchase,
                key.getType(), json.optString("price"), json.optString("title"), json.optString("description"),
                json.optLong("price_amount_micros"), json.optString("price_currency_code"),
                json.optString("subscriptionPeriod"), json.optString("freeTrialPeriod"),
                json.optString("original_price"), json.optLong("original_price_micros"), key.originalJson);
        dao.insert(details);
        return details;
    }

    public static AugmentedSkuDetails upsertAndFind(AugmentedSkuDetailsDao dao, String sku, boolean canPurchase) {
        AugmentedSkuDetails details = dao.findBySku(sku);
        if (details == null) {
            // A product with no row yet gets one with only the id and the flag, and every detail
            // field is null or 0 until findByKey fills it.
            details = new AugmentedSkuDetails(sku, canPurchase, null, null, null, null, 0L, null, null, null, null, 0L, null);
        } else {
            details.canPurchase = canPurchase;
        }
        dao.insert(details);
        return details;
    }
}
