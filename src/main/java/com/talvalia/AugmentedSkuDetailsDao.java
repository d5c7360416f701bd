package com.talvalia;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The AugmentedSkuDetails table; AugmentedSkuDetailsDaoImpl runs it over Room.
 */
public interface AugmentedSkuDetailsDao {
    void insert(AugmentedSkuDetails augmentedSkuDetails);

    AugmentedSkuDetails findBySku(String sku);

    /** Stores the queried details, keeping canPurchase of a stored row. */
    AugmentedSkuDetails findByKey(SkuInfo key);

    /** Sets canPurchase of a product, adding its row when there is none. */
    AugmentedSkuDetails upsertAndFind(String sku, boolean canPurchase);

    LiveData<List<AugmentedSkuDetails>> observeSubscriptions();
}
