/*
 * Runs as a task that fills a shared AtomicReference and then calls notify on that same object. A
 * thread waiting on it wakes whether the call succeeded, threw, or found no service. When there is
 * no client or the remote call fails, the reference keeps whatever it held before.
 */
package com.talvalia;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.atomic.AtomicReference;

/** Asks the service for user properties, sets the answer and wakes the waiter. */
public final class UserPropertiesQuery implements Runnable {
    public final MeasurementConnectionManager manager;
    public final AtomicReference reference;
    public final String appId;
    public final String origin;
    public final String name;
    public final boolean includeInternal;
    public final zzn appInfo;

    public UserPropertiesQuery(MeasurementConnectionManager manager, AtomicReference reference, String appId, String origin,
                               String name, boolean includeInternal, zzn appInfo) {
        this.manager = manager;
        this.reference = reference;
        this.appId = appId;
        this.origin = origin;
        this.name = name;
        this.includeInternal = includeInternal;
        this.appInfo = appInfo;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // The waiter must wait on this same monitor. notify in the finally block also needs the
        // monitor held, or it would throw IllegalMonitorStateException.
        synchronized (reference) {
            try {
                MeasurementServiceClient client = manager.service;
                if (client == null) {
                    manager.logger().error.log("Discarding data. Failed to get user properties");
                    return;
                }
                // A non-null appId replaces the supplied appInfo with a new zzn built from that id
                // alone.
                zzn target = appId == null ? appInfo : new zzn(appId);
                reference.set(client.getUserProperties(origin, name, includeInternal, target));
                // Reached only after a successful remote call, so failures and a missing client
                // are never reported as service use.
                manager.onServiceUsed();
            } catch (RemoteException e) {
                manager.logger().error.log("Failed to get user properties", e);
            } finally {
                reference.notify();
            }
        }
    }
}
