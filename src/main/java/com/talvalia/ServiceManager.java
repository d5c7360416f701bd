package com.talvalia;

import android.content.ComponentName;

/** The client's connection to the service: hands the service and its component to the client. */
public final class ServiceManager {
    public final MeasurementConnectionManager client;
    public boolean connecting;

    public ServiceManager(MeasurementConnectionManager client) {
        this.client = client;
    }

    public synchronized void onServiceConnected(ComponentName component, MeasurementServiceClient service) {
        MeasurementWorker worker = client.runtime.getScheduler();
        worker.executor.execute(new ComponentConnectedTask(this, component));
        worker.executor.execute(new ServiceConnectedTask(this, service));
    }
}
