package com.talvalia;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The measurement runtime of one app: its config, log, worker and components. */
public final class MeasurementRuntime implements ServiceCallbacks {
    public final String appId;
    public int componentCount;
    public final AtomicInteger initializedComponentCount = new AtomicInteger();
    public final ConfigHolder config = new ConfigHolder();
    public final MeasurementLog log = new MeasurementLog();
    public final MeasurementWorker worker = new MeasurementWorker();
    public final Preferences preferences = new Preferences();
    public Clock clock = System::currentTimeMillis;
    public final SessionInfo sessionInfo;
    public final SessionDevices devices;
    public final MeasurementConnectionManager connectionManager;

    public MeasurementRuntime(String appId) {
        this.appId = appId;
        this.sessionInfo = new SessionInfo(this);
        this.connectionManager = new MeasurementConnectionManager(this);
        this.devices = new SessionDevices(new ClientState(this));
    }

    /** Wall-clock time, replaceable in one place. */
    public interface Clock {
        long currentTimeMillis();
    }

    /** Values kept across starts of the runtime; 0 is unset. */
    public static final class Preferences {
        public final AtomicLong firstRunTime = new AtomicLong();
    }

    /** The state of each device the session reports for; one device here. */
    public static final class SessionDevices {
        private final ClientState device;

        SessionDevices(ClientState device) {
            this.device = device;
        }

        public ClientState getDeviceForSession() {
            return device;
        }
    }

    public MeasurementLog getLog() {
        return log;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public MeasurementConnectionManager connectionManager() {
        return connectionManager;
    }

    @Override
    public MeasurementWorker getScheduler() {
        return worker;
    }
}
