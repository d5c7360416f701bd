package com.talvalia;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Work that runs on the worker once a delay has passed; scheduling again restarts the delay. */
public abstract class BaseTask {
    public final ServiceCallbacks callbacks;
    private ScheduledFuture<?> pending;

    public BaseTask(ServiceCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract void execute();

    public final synchronized void schedule(long delayMillis) {
        cancel();
        pending = callbacks.getScheduler().executor.schedule(this::execute, delayMillis, TimeUnit.MILLISECONDS);
    }

    public final synchronized void cancel() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
