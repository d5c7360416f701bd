package com.talvalia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzj;
import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzd;

public final class GoogleCertificatesProxy extends zzb implements GoogleCertificatesApi {
  public GoogleCertificatesProxy(IBinder iBinder) {
    // The descriptor must match the remote interface, or the transaction is rejected.
    super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
  }

  @Override
  public final boolean isCertificateValid(zzj query, ObjectWrapper wrapper) throws RemoteException {
    Parcel parcel = a_();
    zzd.zza(parcel, query);
    // Arguments are written in the order the remote side reads them: the query first, then the
    // wrapper.
    zzd.zza(parcel, wrapper);
    Parcel reply = zza(5, parcel);
    boolean result = zzd.zza(reply);
    // The reply is recycled only after its boolean has been read.
    reply.recycle();
    return result;
  }
}
