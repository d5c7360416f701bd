/*
 * Runs each task on a shared cached pool of daemon threads, renaming the thread for the task's
 * duration.
 */
package com.talvalia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs named tasks on background threads; the thread carries the task's name while it runs. */
public final class NamedTaskRunner {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    private NamedTaskRunner() {
    }

    public static void execute(String name, Runnable task) {
        POOL.execute(() -> {
            Thread thread = Thread.currentThread();
            String idle = thread.getName();
            thread.setName(name);
            try {
                task.run();
            } finally {
                // The finally restores the pooled thread's name even when the task throws, so a
                // reused thread never keeps an old task's name.
                thread.setName(idle);
            }
        });
    }
}
