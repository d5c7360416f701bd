package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zaj;

/**
 * Reads field 1 as version, 2 as a nested Parcel and 3 as a zaj, in any order. Missing fields stay
 * 0 or null.
 */
public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        Parcel parcel2 = null;
        zaj mapping = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = readHeader & 0xffff;
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                parcel2 = ParcelReader.readParcel(parcel, readHeader);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                mapping = ParcelReader.readParcelable(parcel, readHeader, zaj.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new SafeParcelResponse(versionCode, parcel2, mapping);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SafeParcelResponse[size];
    }
}
