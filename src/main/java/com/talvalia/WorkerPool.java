package com.talvalia;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of threads: up to the started count of tasks run at once, and one more is
 * rejected with RejectedExecutionException.
 */
public class WorkerPool {
    /** A task that can be told to stop; it runs under its thread name. */
    public abstract static class WorkerTask implements Runnable {
        public final String name;
        public final String threadName;

        public WorkerTask(String name, String threadName) {
            this.name = name;
            this.threadName = threadName;
        }

        public void interrupt() {
        }
    }

    public final String name;
    public final AtomicInteger threadCount = new AtomicInteger();
    private ThreadPoolExecutor pool;

    public WorkerPool(String name) {
        this.name = name;
    }

    public synchronized void start(int threads, ThreadFactory factory, boolean daemon) {
        AtomicInteger number = new AtomicInteger();
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new SynchronousQueue<>(),
                factory != null ? factory : r -> {
                    Thread t = new Thread(r, name + "_" + number.incrementAndGet());
                    t.setDaemon(daemon);
                    return t;
                });
        pool.allowCoreThreadTimeOut(true);
    }

    public void enqueue(WorkerTask task) {
        submit(task.threadName != null ? task.threadName : task.name, task);
    }

    public void submit(String taskName, Runnable task) {
        pool.execute(() -> {
            threadCount.incrementAndGet();
            Thread thread = Thread.currentThread();
            String old = thread.getName();
            thread.setName(name + "_" + taskName);
            try {
                task.run();
            } finally {
                thread.setName(old);
                threadCount.decrementAndGet();
            }
        });
    }

    /** Lets running tasks end for attnMs, then interrupts them and waits up to waitMs in all. */
    public void awaitTermination(long attnMs, long waitMs) {
        ThreadPoolExecutor p = pool;
        if (p == null) {
            return;
        }
        p.shutdown();
        try {
            if (!p.awaitTermination(attnMs, TimeUnit.MILLISECONDS)) {
                p.shutdownNow();
                p.awaitTermination(waitMs - attnMs, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
