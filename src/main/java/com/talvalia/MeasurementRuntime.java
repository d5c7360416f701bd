package com.talvalia;

import java.util.concurrent.atomic.AtomicInteger;

/** The measurement runtime of one app: its config, log, worker and components. */
public final class MeasurementRuntime implements ServiceCallbacks {
    public final String appId;
    public int componentCount;
    public final AtomicInteger initializedComponentCount = new AtomicInteger();
    public final ConfigHolder config = new ConfigHolder();
    public final MeasurementLog log = new MeasurementLog();
    public final MeasurementWorker worker = new MeasurementWorker();
    public final SessionInfo sessionInfo;
    public final ConnectionManager2 connectionManager;

    public MeasurementRuntime(String appId) {
        this.appId = appId;
        this.sessionInfo = new SessionInfo(this);
        this.connectionManager = new ConnectionManager2(this);
    }

    public ConnectionManager2 connectionManager() {
        return connectionManager;
    }

    @Override
    public MeasurementWorker getScheduler() {
        return worker;
    }
}
