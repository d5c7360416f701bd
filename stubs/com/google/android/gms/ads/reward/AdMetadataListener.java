/* Stand-in for the ad network's ad-metadata listener (an ad service is not rebuilt). */
package com.google.android.gms.ads.reward;

public abstract class AdMetadataListener {
    public void onAdMetadataChanged() {
    }
}
