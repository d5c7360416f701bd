package com.talvalia;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzj;

/** Asks the certificate service whether a package's certificate is valid. */
public interface GoogleCertificatesApi extends IInterface {
    boolean isCertificateValid(zzj query, ObjectWrapper wrapper) throws RemoteException;
}
