/*
 * Task that, when executed, makes sure the event collector is initialized, logs a verbose message
 * and asks the host to upload its data.
 */
package com.talvalia;

public final class DelayedUploadTask extends BaseTask {
    public final EventCollector eventCollector;
    public final MeasurementHost uploader;

    public DelayedUploadTask(EventCollector eventCollector, ServiceCallbacks callbacks, MeasurementHost measurementHost) {
        super(callbacks);
        this.eventCollector = eventCollector;
        this.uploader = measurementHost;
    }

    @Override
    public final void execute() {
        // Initialization comes before logging, which uses the collector's logger.
        this.eventCollector.ensureInitialized();
        this.eventCollector.logger().verbose.log("Starting upload from DelayedRunnable");
        this.uploader.uploadData();
    }
}
