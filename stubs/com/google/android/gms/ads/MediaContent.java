/* Stand-in for the ad network's media of a native ad (an ad service is not rebuilt). */
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
