// Stand-in for Play services' com.google.android.gms.internal.common.zzd: writes and reads the
// values of Binder calls (a nullable Parcelable, an interface as its binder, a boolean).
package com.google.android.gms.internal.common;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzd {
    private zzd() {
    }

    public static boolean zza(Parcel in) {
        return in.readInt() != 0;
    }

    public static void zza(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            value.writeToParcel(out, 0);
        }
    }

    public static void zza(Parcel out, IInterface value) {
        out.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
