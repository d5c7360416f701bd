package com.google.billing.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A verified purchase stored until it is consumed or acknowledged.
 */
@Entity(tableName = "purchase_table")
public final class CachedPurchase {
    @PrimaryKey
    @NonNull
    public String data;
    public String signature;

    public CachedPurchase(@NonNull String data, String signature) {
        this.data = data;
        this.signature = signature;
    }
}
