/* Stand-in for the ad network's mediation adapter base (an ad service is not rebuilt): it hands the
 * app's AdMetadataForwarder its full-screen ad and the sink that takes that ad's metadata. */
package com.google.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

public abstract class AbstractAdViewAdapter {
    protected InterstitialAd interstitialAd;
    protected MetadataSink metadataSink;

    public static MetadataSink zza(AbstractAdViewAdapter adapter) {
        return adapter.metadataSink;
    }

    public static InterstitialAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.interstitialAd;
    }

    public interface MetadataSink {
        void zzb(Bundle metadata);
    }
}
