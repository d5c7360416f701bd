/*
 * Billing result listener that stores returned SKU details in MyApp.productCache and then passes
 * the same result to an optional inner listener.
 */
package com.talvalia.android.base;

import com.talvalia.AugmentedSkuDetails;
import com.talvalia.TrackListListener;

import java.util.List;

public final class ProductCacheCallback implements TrackListListener {

    @Override
    public final void onTracksChanged(boolean success, List<AugmentedSkuDetails> list) {
        // Failed, null or empty results leave the cache untouched.
        if (success && list != null && (true ^ list.isEmpty())) {
            for (AugmentedSkuDetails augmentedSkuDetails : list) {
                MyApp.productCache.put(augmentedSkuDetails.sku, augmentedSkuDetails);
            }
        }
        TrackListListener trackListListener = this.listener;
        // The result is forwarded even on failure, so callers still hear about errors.
        if (trackListListener != null) {
            trackListListener.onTracksChanged(success, list);
        }
    }

    public ProductCacheCallback(TrackListListener trackListListener) {
        this.listener = trackListListener;
    }

    public final TrackListListener listener;
}
