/*
 * Removes the owner's pending stop runnable from its handler and, when a feature flag is on,
 * clears the owner's active flag.
 */
package com.talvalia;

import androidx.annotation.WorkerThread;

/**
 * 在Worker线程上工作。用于取消[this.owner]中的待定延迟任务。
 */
public final class ScheduledStopTask {
    public final StopController owner;

    public StopRunnable pendingTask;

    @WorkerThread
    public final void cancel() {
                // Runs before the handler or the state is touched.
                this.owner.checkOnWorkerThread();

                // Read once into a local so the null check and removeCallbacks use the same
                // reference.
                StopRunnable currentPendingTask = this.pendingTask;
                if (currentPendingTask != null) {
                    this.owner.handler.removeCallbacks(currentPendingTask);
                }
                // With the flag off, the callback is removed and nothing else changes.
                if (this.owner.runtime.config.isEnabled(FeatureFlags.RESET_ON_CANCEL)) {
                    this.owner.getState().activeFlag.set(false);
                }
        }

    public ScheduledStopTask(StopController stopController) {
        this.owner = stopController;
    }
}
