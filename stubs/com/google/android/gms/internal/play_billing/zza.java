package com.google.android.gms.internal.play_billing;

import android.util.Log;

/**
 * Stand-in for the Play billing client's logger: zza logs a message, zzb a warning.
 */
public final class zza {
    public static void zza(String tag, String message) {
        Log.v(tag, message);
    }

    public static void zzb(String tag, String message) {
        Log.w(tag, message);
    }
}
