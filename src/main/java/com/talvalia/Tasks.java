/*
 * Runs a callable on an executor and at once returns a task that the executor thread fills in
 * later. Callers poll the task through isComplete and isSuccessful.
 */
package com.talvalia;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Starts tasks. */
public final class Tasks {
    private Tasks() {
    }

    /** Runs the callable on the executor; the task completes with its result or exception. */
    public static <T> Task<T> call(Executor executor, Callable<T> callable) {
        Assertions.checkNotNull(executor);
        Assertions.checkNotNull(callable);
        CallTask<T> task = new CallTask<>();
        executor.execute(() -> {
            try {
                task.result = callable.call();
            } catch (Exception e) {
                task.exception = e;
            }
            // This is set last, so a reader who sees complete as true through the volatile field
            // also sees the result or exception written before it.
            task.complete = true;
        });
        return task;
    }

    static final class CallTask<T> extends Task<T> {
        volatile boolean complete;
        volatile T result;
        volatile Exception exception;

        @Override
        public boolean isComplete() {
            return complete;
        }

        @Override
        public boolean isSuccessful() {
            return complete && exception == null;
        }
    }
}
