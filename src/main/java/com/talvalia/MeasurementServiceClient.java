package com.talvalia;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;

import java.util.List;

/** The measurement service that a bound connection hands in. */
public interface MeasurementServiceClient {
    void setUserProperty(zzku property, zzn appInfo) throws RemoteException;

    void setConditionalUserProperty(zzz property, zzn appInfo) throws RemoteException;

    /** For a property that names its own app id. */
    void setConditionalUserProperty(zzz property) throws RemoteException;

    /** The app's user properties; a null origin or name matches all. */
    List<zzku> getUserProperties(String origin, String name, boolean includeInternal, zzn appInfo) throws RemoteException;
}
