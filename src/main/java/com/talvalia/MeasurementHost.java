package com.talvalia;

import com.google.android.gms.measurement.internal.zzaq;

import java.util.List;

/**
 * The service side of measurement: its components (made by MeasurementHostInitializer), its store, and
 * the delayed upload of stored events. No measurement server is reachable, so an upload only takes
 * the events out of the store and logs how many there were.
 */
public final class MeasurementHost {
    public static final long UPLOAD_DELAY_MILLIS = 60_000L;

    public final MeasurementRuntime app;
    public final ConfigValues configDelegate = new ConfigValues();
    private final EventStore store = new EventStore();
    public DeviceInfoManager deviceInfo;
    public ClientConnectionHandler connectionHandler;
    public UploadManager uploadManager;
    public AlarmScheduler alarmScheduler;
    public EventCollector eventCollector;
    public Dispatcher dispatcher;
    public DelayedUploadTask uploadTask;
    public int componentsInitialized;
    public int componentsExpected;
    public boolean initialized;

    public MeasurementHost(MeasurementRuntime app) {
        this.app = app;
    }

    public EventStore getStore() {
        return store;
    }

    public void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public void handleEvent(zzaq event, String appId) {
        app.getScheduler().checkThread();
        store.addEvent(appId, event);
    }

    /** Schedules the first upload. */
    public void startWork() {
        uploadTask = new DelayedUploadTask(eventCollector, app, this);
        uploadTask.schedule(UPLOAD_DELAY_MILLIS);
    }

    public void uploadData() {
        ensureInitialized();
        List<zzaq> events = store.takeEvents();
        app.getLog().verbose.log("Uploaded events", events.size());
    }
}
