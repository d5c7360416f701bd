// Stand-in for Play services measurement's com.google.android.gms.internal.measurement.zzw: the
// callback that receives a value as a Bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface zzw {
    void zza(Bundle result);
}
