package com.talvalia;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

/**
 * Callable that runs a store query for a session.
 */
public final class ServiceQueryTask implements Callable {
    public final zzn metadata;
    public final String key;
    public final String subKey;
    public final Session session;

    public ServiceQueryTask(Session session, zzn metadata, String key, String subKey) {
        this.session = session;
        this.metadata = metadata;
        this.key = key;
        this.subKey = subKey;
    }

    @Override
    public final Object call() {
        // The manager is initialized first, so the store is ready before the query runs.
        this.session.manager.ensureInitialized();
        return this.session.manager.getStore().query(this.metadata.zza, this.key, this.subKey);
    }
}
