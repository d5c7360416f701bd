/*
 * Owns the single measurement worker thread and checks that calls run on it.
 */
package com.talvalia;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The measurement worker thread: every task of the runtime runs on it. */
public final class MeasurementWorker {
    private volatile Thread thread;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Measurement Worker");
        t.setDaemon(true);
        // The factory records its thread; until the first task starts, thread is null, so
        // checkThread throws on every thread, and volatile makes the assignment visible to callers
        // on other threads.
        thread = t;
        return t;
    });

    public void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
