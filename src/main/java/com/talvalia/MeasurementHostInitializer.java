/*
 * Builds and wires the measurement host's components on its scheduler thread, then starts the
 * host's work. Each component is built with the host and initialized, and only then stored on the
 * host. The dispatcher is created last, and it gets no initialize call. If the initialized and
 * expected component counts differ, an error is logged but startup goes on. The host is then
 * marked initialized, its store is prepared, a first-run time is recorded if none exists, and
 * startWork is called.
 */
package com.talvalia;

public final class MeasurementHostInitializer
implements Runnable {
    public final MeasurementHost owner;
    public final AppContextHolder contextHolder;

    @Override
    public final void run() {
        this.owner.app.getScheduler().checkThread();
        DeviceInfoManager deviceInfo = new DeviceInfoManager(this.owner);
        deviceInfo.initialize();
        this.owner.deviceInfo = deviceInfo;
        this.owner.app.config.delegate = this.owner.configDelegate;
        ClientConnectionHandler connectionHandler = new ClientConnectionHandler(this.owner);
        connectionHandler.initialize();
        this.owner.connectionHandler = connectionHandler;
        UploadManager uploadManager = new UploadManager(this.owner);
        uploadManager.initialize();
        this.owner.uploadManager = uploadManager;
        AlarmScheduler alarmScheduler = new AlarmScheduler(this.owner);
        alarmScheduler.initialize();
        this.owner.alarmScheduler = alarmScheduler;
        EventCollector eventCollector = new EventCollector(this.owner);
        eventCollector.initialize();
        this.owner.eventCollector = eventCollector;
        this.owner.dispatcher = new Dispatcher(this.owner);
        if (this.owner.componentsInitialized != this.owner.componentsExpected) {
            this.owner.app.getLog().error.logWithValues("Not all upload components initialized", this.owner.componentsInitialized, this.owner.componentsExpected);
        }
        this.owner.initialized = true;
        this.owner.app.getScheduler().checkThread();
        this.owner.getStore().prepare();
        // A stored value of 0 means no first-run time has been recorded, so the time from the app
        // clock is set only on the first pass.
        if (this.owner.app.getPreferences().firstRunTime.get() == 0L) {
            this.owner.app.getPreferences().firstRunTime.set(this.owner.app.clock.currentTimeMillis());
        }
        this.owner.startWork();
    }

    public MeasurementHostInitializer(MeasurementHost measurementHost, AppContextHolder appContextHolder) {
        this.owner = measurementHost;
        this.contextHolder = appContextHolder;
    }
}
