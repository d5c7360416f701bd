// Stand-in for Play services measurement's com.google.android.gms.measurement.internal.zzz (a
// conditional user property); zza is the app id it belongs to, or null for the sending app.
package com.google.android.gms.measurement.internal;

public final class zzz {
    public String zza;
    public final zzku property;
    public final String triggerEventName;

    public zzz(String appId, zzku property, String triggerEventName) {
        this.zza = appId;
        this.property = property;
        this.triggerEventName = triggerEventName;
    }
}
