/*
 * Wraps a 25-byte certificate value in a binder object. The hash of the constructor's bytes is
 * cached when the object is built. Equality compares that hash first and then the full bytes
 * unwrapped from the other object's wrapper. Transaction code 1 replies with the wrapped bytes and
 * code 2 replies with the hash. asInterface returns a local implementation when the binder has
 * one, and a proxy otherwise.
 */
package com.talvalia;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzd;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertData extends zza implements CertDataInterface {
    public int hash;

    public CertData(byte[] certBytes) {
        // The descriptor passed here must match the one queried in asInterface, or the local
        // lookup will not find this object.
        super("com.google.android.gms.common.internal.ICertData");
        Assertions.checkArgument(certBytes.length == 25);
        // The hash is computed once from the constructor's array; getHash, hashCode and
        // transaction code 2 all return this stored value.
        this.hash = Arrays.hashCode(certBytes);
    }

    public static byte[] stringToLatin1Bytes(String value) {
        try {
            return value.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other == null || !(other instanceof CertDataInterface)) {
            return false;
        }
        // The cheap hash comparison runs before the wrapper is fetched. A RemoteException from
        // either call makes the objects unequal instead of propagating.
        try {
            CertDataInterface certDataInterface = (CertDataInterface) other;
            if (certDataInterface.getHash() != this.hash) {
                return false;
            }
            ObjectWrapper wrapper = certDataInterface.getWrapper();
            if (wrapper == null) {
                return false;
            }
            return Arrays.equals(getCertBytes(), (byte[]) ObjectWrapperImpl.unwrap(wrapper));
        } catch (RemoteException e) {
            return false;
        }
    }

    public abstract byte[] getCertBytes();

    @Override
    public final ObjectWrapper getWrapper() {
        return new ObjectWrapperImpl(getCertBytes());
    }

    @Override
    public final int getHash() {
        return this.hash;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            ObjectWrapper wrapper = getWrapper();
            reply.writeNoException();
            zzd.zza(reply, wrapper);
        } else if (code != 2) {
            return false;
        } else {
            int hash2 = getHash();
            reply.writeNoException();
            reply.writeInt(hash2);
        }
        return true;
    }

    public static CertDataInterface asInterface(IBinder binder) {
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.ICertData");
        if (queryLocalInterface instanceof CertDataInterface) {
            return (CertDataInterface) queryLocalInterface;
        }
        return new CertDataProxy(binder);
    }
}
