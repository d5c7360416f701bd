package com.talvalia;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Puts each loaded native ad into the view its ShowCallback names; on a failure the view stays as
 * it is.
 */
public final class NativeAdListener extends NativeAdCallback {
    public final NativeAdHelper.ShowCallback callback;

    public NativeAdListener(NativeAdHelper.ShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(UnifiedNativeAd ad) {
        callback.show(ad);
    }
}
