/*
 * Reads a FastJsonResponse.Field back from a parcel by looping over tagged entries until the
 * object's end position and storing each recognised id in a local. All nine values are then passed
 * to the Field constructor in id order, 1 through 9. Entries may appear in any order, and if an id
 * repeats, the last value read wins.
 */
package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zab;
import com.google.android.gms.common.server.response.FastJsonResponse;

/**
 * Rebuilds a FastJsonResponse.Field from a tagged parcel; missing ints stay 0, booleans false, and
 * strings and the converter null.
 */
public final class FieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // readHeader consumes the object's leading header, and the value it returns bounds the
        // loop below as the end position.
        int end = ParcelReader.readHeader(in);
        int safeParcelFieldId = 0;
        zab converter = null;
        String outputFieldName = null;
        String concreteTypeName = null;
        int typeOut = 0;
        boolean typeOutArray = false;
        int typeIn = 0;
        boolean typeInArray = false;
        int versionCode = 0;
        while (in.dataPosition() < end) {
            // Each entry starts with one int header, which the matching ParcelReader call also
            // receives so it can read the value that follows.
            int header = in.readInt();
            // The low 16 bits of the header hold the field id; for example 0x00040007 selects
            // field 7.
            switch (header & 0xffff) {
                case 1:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    typeIn = ParcelReader.readInt(in, header);
                    break;
                case 3:
                    typeInArray = ParcelReader.readBoolean(in, header);
                    break;
                case 4:
                    typeOut = ParcelReader.readInt(in, header);
                    break;
                case 5:
                    typeOutArray = ParcelReader.readBoolean(in, header);
                    break;
                case 6:
                    outputFieldName = ParcelReader.readString(in, header);
                    break;
                case 7:
                    safeParcelFieldId = ParcelReader.readInt(in, header);
                    break;
                case 8:
                    concreteTypeName = ParcelReader.readString(in, header);
                    break;
                case 9:
                    // The converter is rebuilt through zab's own CREATOR rather than read field by
                    // field here.
                    converter = ParcelReader.readParcelable(in, header, zab.CREATOR);
                    break;
                default:
                    // Id 0 and every id above 9 are handed to skipField instead of failing the
                    // read.
                    ParcelReader.skipField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);

        return new FastJsonResponse.Field(versionCode, typeIn, typeInArray, typeOut, typeOutArray,
                outputFieldName, safeParcelFieldId, concreteTypeName, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FastJsonResponse.Field[size];
    }
}
