// Stand-in for Play services measurement's com.google.android.gms.measurement.internal.zzku (a user
// property: name, value, origin).
package com.google.android.gms.measurement.internal;

public final class zzku {
    public final String name;
    public final Object value;
    public final String origin;

    public zzku(String name, Object value, String origin) {
        this.name = name;
        this.value = value;
        this.origin = origin;
    }
}
