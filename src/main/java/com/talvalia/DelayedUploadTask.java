package com.talvalia;

public final class DelayedUploadTask extends BaseTask {
    public final EventCollector measurementService;
    public final MeasurementHost uploader;

    public DelayedUploadTask(EventCollector eventCollector, ServiceCallbacks callbacks, MeasurementHost measurementHost) {
        super(callbacks);
        this.measurementService = eventCollector;
        this.uploader = measurementHost;
    }

    @Override
    public final void execute() {
        this.measurementService.ensureInitialized();
        this.measurementService.logger().verbose.log("Starting upload from DelayedRunnable");
        this.uploader.uploadData();
    }
}
