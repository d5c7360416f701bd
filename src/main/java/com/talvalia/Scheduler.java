/*
 * Abstract task scheduler in the RxJava style. Each schedule call creates a fresh Worker, wraps
 * the task in a ScheduledRunnable and queues it on that worker with the given delay. The
 * ScheduledRunnable disposes that worker once the task ends, so each worker made by schedule
 * serves one task.
 */
package com.talvalia;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    public static final class ScheduledRunnable implements Disposable, Runnable {

        public final Runnable task;
        public final Worker worker;

        public ScheduledRunnable(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public void run() {
            // Recorded so that dispose can tell whether it is being called from inside the task
            // itself.
            runnerThread = Thread.currentThread();
            try {
                task.run();
            } finally {
                // Placed in finally so the worker is disposed even when the task throws.
                dispose();
                runnerThread = null;
            }
        }

        public Thread runnerThread;

        @Override
        public boolean isDisposed() {
            // Mirrors the worker's state, so disposing the worker by any route also marks this as
            // disposed.
            return worker.isDisposed();
        }

        @Override
        public void dispose() {
            if (runnerThread == Thread.currentThread() && worker instanceof ThreadWorker) {
                // Disposing from the task's own thread only shuts the executor down.
                ThreadWorker threadWorker = (ThreadWorker) worker;
                if (!threadWorker.disposed) {
                    threadWorker.disposed = true;
                    threadWorker.executor.shutdown();
                }
            } else {
                // Calls from another thread, or with another worker type, go through the worker's
                // own dispose.
                worker.dispose();
            }
        }
    }
    static {
        TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));
    }
    public abstract Worker createWorker();

    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();
        ObjectHelper.requireNonNull(run, "run is null");
        ScheduledRunnable sr = new ScheduledRunnable(run, w);
        w.scheduleTask(sr, delay, unit);
        return sr;
    }
    public Disposable scheduleDirect(Runnable run) {
        return schedule(run, 0L, TimeUnit.NANOSECONDS);
    }
    public abstract static class Worker implements Disposable {
        public abstract Disposable scheduleTask(Runnable run, long delay, TimeUnit unit);

        public Disposable schedule(Runnable run) {
            return scheduleTask(run, 0L, TimeUnit.NANOSECONDS);
        }

        public long now(TimeUnit unit) {
            // Wall-clock time truncated to the unit; for example, 90,500 ms in SECONDS gives 90.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }
}
