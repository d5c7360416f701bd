/*
 * Sets the current thread's Android priority, then runs the wrapped task on that same thread.
 */
package com.talvalia;

import android.os.Process;

/** Runs a runnable at the given thread priority. */
public final class RunnableWrapper implements Runnable {
    public final Runnable runnable;
    public final int priority;

    public RunnableWrapper(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        // The priority is not put back afterwards, so a pooled thread keeps it for later tasks.
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
