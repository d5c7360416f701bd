// Stand-in for Play services measurement's com.google.android.gms.measurement.internal.zzn (the
// metadata of the app that sends data); zza is the app id.
package com.google.android.gms.measurement.internal;

public final class zzn {
    public final String zza;

    public zzn(String appId) {
        this.zza = appId;
    }
}
