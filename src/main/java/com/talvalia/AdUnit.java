/*
 * Tracks one placement's ad through its status. load sets LOADING and clears the old ad. A success
 * callback stores the ad with its load time and sets LOADED, and a failure sets FAILED. Native
 * placements load through NativeAdHelper and interstitial ones through an InterstitialAd.
 * AdManager reads status to decide whether to start a load and whether there is an ad to hand out.
 */
package com.talvalia;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One placement's ad, loaded ahead and kept until it is shown.
 */
public final class AdUnit {
    /**
     * IDLE is the state before any load has been started.
     */
    static final int IDLE = -1;
    static final int LOADING = 0;
    static final int LOADED = 1;
    static final int FAILED = 2;
    /** A loaded ad older than this is loaded again. */
    static final long MAX_AGE_MS = 60 * 60 * 1000L;

    public final AdIds ids;
    /** IDLE, LOADING, LOADED or FAILED. */
    public int status = IDLE;
    long loadedAt;
    Object ad;

    public AdUnit(AdIds ids) {
        this.ids = ids;
    }

    /** A failed or stale unit must be loaded again. */
    public boolean needsReset() {
        // && binds tighter than ||, so age only counts for a LOADED unit; loaded at t and checked
        // at t plus 3,600,001 ms, the unit is stale.
        return status == FAILED || status == LOADED && System.currentTimeMillis() - loadedAt > MAX_AGE_MS;
    }

    void load(Context context) {
        status = LOADING;
        // Clearing the ad here means that a failed or pending load leaves no earlier ad behind.
        ad = null;
        if (!ids.interstitial) {
            NativeAdHelper.fetch(context, ids, NativeAdHelper.options, 1, new NativeAdCallback() {
                @Override
                public void onAdLoaded(UnifiedNativeAd nativeAd) {
                    loaded(nativeAd);
                }

                @Override
                public void onAdFailedToLoad() {
                    status = FAILED;
                }
            });
            return;
        }
        // A new InterstitialAd is built for each load, with the placement's unit id set before
        // loadAd.
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(ids.unitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded(interstitial);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                status = FAILED;
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loaded(Object loadedAd) {
        ad = loadedAd;
        // The load time is recorded for the age check in needsReset.
        loadedAt = System.currentTimeMillis();
        status = LOADED;
    }
}
