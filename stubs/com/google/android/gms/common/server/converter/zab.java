// Stand-in for Play services' com.google.android.gms.common.server.converter.zab (a field's value converter), parcelled as its name.
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

public final class zab implements Parcelable {
    public static final Parcelable.Creator<zab> CREATOR = new Parcelable.Creator<zab>() {
        @Override
        public zab createFromParcel(Parcel in) {
            return new zab(in.readString());
        }

        @Override
        public zab[] newArray(int size) {
            return new zab[size];
        }
    };

    public final String name;

    public zab(String name) {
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
