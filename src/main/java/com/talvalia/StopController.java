/*
 * Bundles a measurement runtime, a handler and one State whose atomic active flag is handed out
 * through getState, for example to the stop runnable that clears it.
 */
package com.talvalia;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/** Stops the session after a delay: a StopRunnable posted on the handler. */
public final class StopController {
    public final MeasurementRuntime runtime;
    public final Handler handler;
    /**
     * It is created once and never replaced, so every caller of getState sees the same flag.
     */
    private final State state = new State();

    public StopController(MeasurementRuntime runtime, Handler handler) {
        this.runtime = runtime;
        this.handler = handler;
    }

    public static final class State {
        public final AtomicBoolean activeFlag = new AtomicBoolean();
    }

    public void checkOnWorkerThread() {
        runtime.getScheduler().checkThread();
    }

    public State getState() {
        return state;
    }
}
