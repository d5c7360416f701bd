/*
 * Remote interface for reading flag values of four types. Each lookup takes a key, a default value
 * and an int source. init takes an ObjectWrapper, and every call may throw RemoteException.
 */
package com.talvalia;

import android.os.IInterface;
import android.os.RemoteException;

public interface FlagProvider extends IInterface {
    boolean getBooleanFlagValue(String key, boolean defaultValue, int source) throws RemoteException;

    int getIntFlagValue(String key, int defaultValue, int source) throws RemoteException;

    long getLongFlagValue(String key, long defaultValue, int source) throws RemoteException;

    String getStringFlagValue(String key, String defaultValue, int source) throws RemoteException;

    void init(ObjectWrapper objectWrapper) throws RemoteException;
}
