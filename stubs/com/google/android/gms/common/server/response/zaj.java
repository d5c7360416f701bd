// Stand-in for Play services' com.google.android.gms.common.server.response.zaj (the field mapping of a response class), parcelled as its name.
package com.google.android.gms.common.server.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class zaj implements Parcelable {
    public static final Parcelable.Creator<zaj> CREATOR = new Parcelable.Creator<zaj>() {
        @Override
        public zaj createFromParcel(Parcel in) {
            return new zaj(in.readString());
        }

        @Override
        public zaj[] newArray(int size) {
            return new zaj[size];
        }
    };

    public final String name;

    public zaj(String name) {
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
