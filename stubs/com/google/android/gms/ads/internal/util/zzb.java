/* Stand-in for an internal helper of the ad network (an ad service is not rebuilt): the app's
 * InitReceiver calls it on a broadcast; there is nothing to set up. */
package com.google.android.gms.ads.internal.util;

import android.content.Context;

public final class zzb {
    private zzb() {
    }

    public static void zzak(Context context) {
    }
}
