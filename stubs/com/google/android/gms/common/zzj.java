// Stand-in for Play services' com.google.android.gms.common.zzj (a certificate query for a package), parcelled as its name.
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzj implements Parcelable {
    public static final Parcelable.Creator<zzj> CREATOR = new Parcelable.Creator<zzj>() {
        @Override
        public zzj createFromParcel(Parcel in) {
            return new zzj(in.readString());
        }

        @Override
        public zzj[] newArray(int size) {
            return new zzj[size];
        }
    };

    public final String name;

    public zzj(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
