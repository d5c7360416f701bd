/*
 * Stores and removes cached purchases in purchase_table, keyed by each purchase's original JSON
 * text.
 */
package com.google.billing.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talvalia.Purchase;

@Dao
public abstract class PurchaseDao {
    /**
     * REPLACE makes a second insert of the same JSON overwrite the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(CachedPurchase purchase);

    @Query("DELETE FROM purchase_table WHERE data = :data")
    public abstract void delete(String data);

    /**
     * Inserts one row per purchase, one insert call each; an empty array stores nothing.
     */
    public void insertPurchases(Purchase[] purchases) {
        for (Purchase purchase : purchases) {
            insert(new CachedPurchase(purchase.originalJson, purchase.signature));
        }
    }

    /**
     * Deletion matches on the same original JSON that insertPurchases used as the key.
     */
    public void deletePurchase(Purchase purchase) {
        delete(purchase.originalJson);
    }
}
