package com.talvalia;

/** What a scheduled task needs from its runtime: the worker it runs on. */
public interface ServiceCallbacks {
    MeasurementWorker getScheduler();
}
