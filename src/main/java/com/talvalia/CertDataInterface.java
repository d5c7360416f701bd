package com.talvalia;

import android.os.IInterface;
import android.os.RemoteException;

/** Certificate bytes behind a Binder: CertData locally, CertDataProxy in front of a binder. */
public interface CertDataInterface extends IInterface {
    int getHash() throws RemoteException;

    ObjectWrapper getWrapper() throws RemoteException;
}
