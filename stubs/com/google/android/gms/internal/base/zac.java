// Stand-in for Play services' com.google.android.gms.internal.base.zac, the type of zaa's static field.
package com.google.android.gms.internal.base;

public interface zac {
}
