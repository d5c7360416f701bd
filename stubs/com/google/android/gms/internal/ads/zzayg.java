/* Stand-in for an internal helper of the ad network (the ad service is not run here): the app's
 * InitReceiver calls it on a broadcast; there is nothing to set up. */
package com.google.android.gms.internal.ads;

public final class zzayg {
    private zzayg() {
    }

    public static void zzzx() {
    }
}
