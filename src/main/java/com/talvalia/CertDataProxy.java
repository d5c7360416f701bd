/*
 * Client side of the ICertData Binder interface. getWrapper sends transaction 1 and wraps the
 * binder in the reply. getHash sends transaction 2 and reads an int from the reply.
 */
package com.talvalia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;

/** Calls CertData's transactions through a binder: 1 answers the wrapped bytes, 2 the hash. */
public final class CertDataProxy extends zzb implements CertDataInterface {
    public CertDataProxy(IBinder binder) {
        // This descriptor has to match the one the remote side checks for each incoming
        // transaction.
        super(binder, "com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public ObjectWrapper getWrapper() throws RemoteException {
        Parcel reply = zza(1, a_());
        ObjectWrapper wrapper = ObjectWrapperImpl.asInterface(reply.readStrongBinder());
        // The reply is read completely before recycle hands the parcel back to the pool, and it is
        // not touched afterwards.
        reply.recycle();
        return wrapper;
    }

    @Override
    public int getHash() throws RemoteException {
        Parcel reply = zza(2, a_());
        int hash = reply.readInt();
        reply.recycle();
        return hash;
    }
}
