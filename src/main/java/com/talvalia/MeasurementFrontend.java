/*
 * Routes app calls to the measurement worker: a property set is posted there and handed to the
 * connection manager, while a property read posts a query task and blocks its caller until an
 * answer or the timeout.
 */
package com.talvalia;

import com.google.android.gms.measurement.internal.zzku;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app-facing side: sets and reads user properties through the connection on the worker. */
public final class MeasurementFrontend extends RuntimeComponent implements DeferredTarget {
    public static final long QUERY_TIMEOUT_MILLIS = 5000L;

    public MeasurementFrontend(MeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public void process(String origin, String name, Object value, long timestamp) {
        MeasurementConnectionManager manager = runtime.connectionManager();
        zzku property = new zzku(name, value, origin);
        // The caller may be on any thread; getAppInfo and submit both run on the worker, inside
        // the posted lambda.
        runtime.getScheduler().executor.execute(() ->
                manager.submit(new UserPropertySetTask(manager, false, property, manager.getAppInfo(true))));
    }

    /** Waits for the answer; null when the service gave none in time. */
    @SuppressWarnings("unchecked")
    public List<zzku> getUserProperties(String origin, String name, boolean includeInternal) throws InterruptedException {
        AtomicReference<List<zzku>> reference = new AtomicReference<>();
        // Posting inside the lock means a notify on reference from the worker cannot arrive before
        // the wait starts, since wait releases the lock only once it is waiting.
        synchronized (reference) {
            runtime.getScheduler().executor.execute(new UserPropertyQueryTask(this, reference, origin, name, includeInternal));
            reference.wait(QUERY_TIMEOUT_MILLIS);
        }
        return reference.get();
    }
}
