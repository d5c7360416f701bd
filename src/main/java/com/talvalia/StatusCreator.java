/*
 * Rebuilds a Status from a tagged parcel. Ids 1 to 3 give the status code, message and
 * PendingIntent, and id 1000 gives the version code. Other ids are skipped, and absent ones stay 0
 * or null.
 */
package com.talvalia;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        PendingIntent pendingIntent = null;
        int end = ParcelReader.readHeader(in);
        int versionCode = 0;
        int statusCode = 0;
        String statusMessage = null;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            switch (header & 0xffff) {
                case 1:
                    statusCode = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    statusMessage = ParcelReader.readString(in, header);
                    break;
                case 3:
                    pendingIntent = ParcelReader.readParcelable(in, header, PendingIntent.CREATOR);
                    break;
                // Id 1000 is matched exactly; any id from 4 to 999 falls to the default branch and
                // is skipped.
                case 1000:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        return new Status(versionCode, statusCode, statusMessage, pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        // Only allocates a Status array of the given size; its slots stay null.
        return new Status[size];
    }
}
