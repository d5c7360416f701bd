package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zab;
import com.google.android.gms.common.server.response.FastJsonResponse;

/**
 * Rebuilds a FastJsonResponse.Field from a tagged parcel; missing ints stay 0, booleans false, and
 * strings and the zab value null.
 */
public final class FieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.readHeader(in);
        int i2 = 0;
        zab zab = null;
        String str = null;
        String str2 = null;
        int i3 = 0;
        boolean z = false;
        int i4 = 0;
        boolean z2 = false;
        int i5 = 0;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            // Casting to char keeps the low 16 bits, the same field id as masking with 65535; for
            // example 0x00040007 selects field 7.
            switch ((char) header) {
                case 1:
                    i5 = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    i4 = ParcelReader.readInt(in, header);
                    break;
                case 3:
                    z2 = ParcelReader.readBoolean(in, header);
                    break;
                case 4:
                    i3 = ParcelReader.readInt(in, header);
                    break;
                case 5:
                    z = ParcelReader.readBoolean(in, header);
                    break;
                case 6:
                    str = ParcelReader.readString(in, header);
                    break;
                case 7:
                    i2 = ParcelReader.readInt(in, header);
                    break;
                case 8:
                    str2 = ParcelReader.readString(in, header);
                    break;
                case 9:
                    zab = (zab) ParcelReader.readParcelable(in, header, zab.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);

        // Constructor arguments follow field ids 1 to 9 in order; keep that order if fields are
        // added or moved.
        return new FastJsonResponse.Field(i5, i4, z2, i3, z, str, i2, str2, zab);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FastJsonResponse.Field[size];
    }
}
