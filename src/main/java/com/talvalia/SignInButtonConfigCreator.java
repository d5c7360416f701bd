/*
 * Builds a SignInButtonConfig from a field-tagged parcel. The end position comes from readHeader,
 * and field ids 1 to 4 fill the version, button size, color scheme and Scope array. Other ids are
 * skipped, and a missing field keeps its default of 0 or null.
 */
package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonConfig;

public final class SignInButtonConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        int buttonSize = 0;
        int colorScheme = 0;
        Scope[] scopes = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = header & 0xffff;
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                buttonSize = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                colorScheme = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                // Field 4 is a typed array, each entry built by Scope.CREATOR.
                scopes = ParcelReader.readTypedArray(parcel, header, Scope.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end position given by the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInButtonConfig(versionCode, buttonSize, colorScheme, scopes);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array, so callers get SignInButtonConfig[] rather than Object[].
        return new SignInButtonConfig[size];
    }
}
