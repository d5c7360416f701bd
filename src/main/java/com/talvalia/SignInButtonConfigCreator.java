package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonConfig;

/**
 * Reads field 1 as version, 2 as button size, 3 as color scheme and 4 as scopes, in any order.
 * Missing ints stay 0 and missing scopes stay null.
 */
public final class SignInButtonConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        int buttonSize = 0;
        int colorScheme = 0;
        Scope[] scopeArr = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int fieldId = readHeader & 0xffff;
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                buttonSize = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 3) {
                colorScheme = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                scopeArr = ParcelReader.readTypedArray(parcel, readHeader, Scope.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new SignInButtonConfig(versionCode, buttonSize, colorScheme, scopeArr);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInButtonConfig[size];
    }
}
