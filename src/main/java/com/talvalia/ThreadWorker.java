/*
 * Runs the tasks of one Rx scheduler worker on a private single-thread executor. After disposal it
 * takes no new work and stops that thread.
 */
package com.talvalia;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A Scheduler worker backed by its own single thread; disposing shuts the thread down.
 */
public final class ThreadWorker extends Scheduler.Worker {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public volatile boolean disposed;

    @Override
    public Disposable scheduleTask(Runnable run, long delay, TimeUnit unit) {
        // After disposal nothing is scheduled and an already disposed handle is returned.
        // Otherwise, disposing the returned handle cancels the pending future.
        return disposed ? Disposables.disposed() : Disposables.fromFuture(executor.schedule(run, delay, unit));
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
