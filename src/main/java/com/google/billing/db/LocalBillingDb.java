package com.google.billing.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.talvalia.AugmentedSkuDetails;
import com.talvalia.AugmentedSkuDetailsDao;
import com.talvalia.AugmentedSkuDetailsDaoImpl;
import com.talvalia.VipStatus;

/**
 * The billing database "purchase_db": product details, the premium status and stored purchases.
 * The product details DAO is the hand-kept AugmentedSkuDetailsDaoImpl.
 */
@Database(entities = {AugmentedSkuDetails.class, VipStatus.class, CachedPurchase.class}, version = 1, exportSchema = false)
public abstract class LocalBillingDb extends RoomDatabase {
    private AugmentedSkuDetailsDao skuDetailsDao;

    public abstract VipStatusDao vipStatusDao();

    public abstract PurchaseDao purchaseDao();

    public synchronized AugmentedSkuDetailsDao skuDetailsDao() {
        if (skuDetailsDao == null) {
            skuDetailsDao = new AugmentedSkuDetailsDaoImpl(this);
        }
        return skuDetailsDao;
    }
}
