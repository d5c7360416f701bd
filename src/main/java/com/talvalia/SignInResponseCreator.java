/*
 * Builds a zai from a parcel by reading fields in a loop up to the end position given by the
 * object header. Field 1 is the version code, field 2 a ResolveAccountRequest, and any other field
 * is skipped.
 */
package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.signin.internal.zai;

public final class SignInResponseCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // The object header gives the end position of this object. Field ids sit in the low 16 bits of
    // each field header.
    int end = ParcelReader.readObjectHeader(parcel);
    // Fields absent from the parcel keep these defaults: version 0 and a null request.
    int versionCode = 0;
    ResolveAccountRequest request = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch (header & 0xffff) {
        case 1:
          versionCode = ParcelReader.readInt(parcel, header);
          break;
        case 2:
          request = ParcelReader.readParcelable(parcel, header, ResolveAccountRequest.CREATOR);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    ParcelReader.finishObjectHeader(parcel, end);
    return new zai(versionCode, request);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zai[size];
  }
}
