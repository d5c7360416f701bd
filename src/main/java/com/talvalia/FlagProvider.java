package com.talvalia;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * As an IInterface, every call can fail with RemoteException.
 */
public interface FlagProvider extends IInterface {
    boolean getBooleanFlagValue(String str, boolean z, int i) throws RemoteException;

    int getIntFlagValue(String str, int i, int i2) throws RemoteException;

    long getLongFlagValue(String str, long j, int i) throws RemoteException;

    String getStringFlagValue(String str, String str2, int i) throws RemoteException;

    void init(ObjectWrapper objectWrapper) throws RemoteException;
}
