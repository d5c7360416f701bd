/*
 * Builds a WebImage from a field-tagged parcel. The end position comes from readHeader, and each
 * field header is switched on its id. The ids map to version, Uri, width and height, and anything
 * else is skipped. A missing field leaves 0 or a null Uri.
 */
package com.talvalia;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

public final class WebImageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int versionCode = 0;
        int width = 0;
        int height = 0;
        Uri uri = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (header & 0xffff) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The Uri is field 2 but the second constructor argument; width and height
                    // follow as fields 3 and 4.
                    uri = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 3:
                    width = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    height = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position given by the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new WebImage(versionCode, uri, width, height);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array, so callers get WebImage[] rather than Object[].
        return new WebImage[size];
    }
}
