/*
 * Builds a SafeParcelResponse from a parcel in the field-tagged format read by ParcelReader.
 * readHeader returns the end position of the object. Each field header is then dispatched by its
 * id, and ids other than 1 to 3 are skipped. A field that never appears keeps its default of 0 or
 * null.
 */
package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zaj;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        Parcel responseParcel = null;
        zaj mapping = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = header & 0xffff;
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                responseParcel = ParcelReader.readParcel(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                // Field 3 is read through zaj.CREATOR.
                mapping = ParcelReader.readParcelable(parcel, header, zaj.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end position given by the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new SafeParcelResponse(versionCode, responseParcel, mapping);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array, so callers get SafeParcelResponse[] rather than Object[].
        return new SafeParcelResponse[size];
    }
}
