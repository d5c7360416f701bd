// Stand-in for Play services' com.google.android.gms.common.server.response.SafeParcelResponse (a
// response kept as a parcel plus its field mapping), built by the project's SafeParcelResponseCreator.
package com.google.android.gms.common.server.response;

import android.os.Parcel;

public final class SafeParcelResponse {
    public final int versionCode;
    public final Parcel parcel;
    public final zaj fieldMapping;

    public SafeParcelResponse(int versionCode, Parcel parcel, zaj fieldMapping) {
        this.versionCode = versionCode;
        this.parcel = parcel;
        this.fieldMapping = fieldMapping;
    }
}
