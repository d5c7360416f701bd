/*
 * Callable that queries the session manager's store with the zza field of appInfo, the origin and
 * the name, and returns the query result.
 */
package com.talvalia;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class ServiceQueryTask implements Callable {
    public final zzn appInfo;
    public final String origin;
    public final String name;
    public final Session session;

    public ServiceQueryTask(Session session, zzn appInfo, String origin, String name) {
        this.session = session;
        this.appInfo = appInfo;
        this.origin = origin;
        this.name = name;
    }

    @Override
    public final Object call() {
        // Runs on every call, before the store is fetched and queried.
        this.session.manager.ensureInitialized();
        return this.session.manager.getStore().query(this.appInfo.zza, this.origin, this.name);
    }
}
