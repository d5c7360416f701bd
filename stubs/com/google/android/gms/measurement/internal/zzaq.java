// Stand-in for Play services measurement's com.google.android.gms.measurement.internal.zzaq (a logged
// event: name, origin, time).
package com.google.android.gms.measurement.internal;

public final class zzaq {
    public final String name;
    public final String origin;
    public final long timeMillis;

    public zzaq(String name, String origin, long timeMillis) {
        this.name = name;
        this.origin = origin;
        this.timeMillis = timeMillis;
    }
}
