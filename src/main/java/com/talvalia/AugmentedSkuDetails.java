/*
 * A Room row keyed by product id that combines the parsed price, title and period fields with the
 * canPurchase flag. AugmentedSkuDetailsDaoHelper fills it either from a product query's JSON or as
 * a bare row that carries only the flag.
 */
package com.talvalia;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product's details as last queried, and whether it can be bought now (Room table of
 * LocalBillingDb).
 */
@Entity
public final class AugmentedSkuDetails {
    @PrimaryKey
    @NonNull
    public String sku;
    /**
     * Survives a re-query: findByKey copies it from the stored row instead of resetting it.
     */
    public boolean canPurchase;
    public String type;
    public String price;
    /**
     * Read from the JSON key price_amount_micros; it is 0 when the key is absent or when
     * upsertAndFind created the row.
     */
    public long amountMicros;
    public String currencyCode;
    public String originalPrice;
    public long originalAmountMicros;
    public String title;
    public String description;
    /**
     * The query's raw JSON as received, kept next to the fields parsed from it.
     */
    public String originalJson;
    public String subPeriod;
    public String freePeriod;

    public AugmentedSkuDetails(@NonNull String sku, boolean canPurchase, String type, String price, String title,
                               String description, long amountMicros, String currencyCode, String subPeriod,
                               String freePeriod, String originalPrice, long originalAmountMicros, String originalJson) {
        this.sku = sku;
        this.canPurchase = canPurchase;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.amountMicros = amountMicros;
        this.currencyCode = currencyCode;
        this.subPeriod = subPeriod;
        this.freePeriod = freePeriod;
        this.originalPrice = originalPrice;
        this.originalAmountMicros = originalAmountMicros;
        this.originalJson = originalJson;
    }
}
