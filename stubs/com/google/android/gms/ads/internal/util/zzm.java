/* Stand-in for an internal type of the ad network (an ad service is not rebuilt); the app's
 * InitReceiver only takes it as a constructor argument. */
package com.google.android.gms.ads.internal.util;

public final class zzm {
}
