package com.talvalia;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Receives the result of a native ad load.
 */
public abstract class NativeAdCallback {
    public abstract void onAdLoaded(UnifiedNativeAd ad);

    public void onAdFailedToLoad() {
    }
}
