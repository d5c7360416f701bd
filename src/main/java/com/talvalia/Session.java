/*
 * Turns each write into a task on the runtime scheduler's executor, so the caller returns before
 * the store changes. Each of these tasks first calls ensureInitialized on the host, then writes to
 * its store under the zza of appInfo or of the property. The one query blocks the caller on the
 * same executor until its task finishes, then filters the properties it returns.
 */
package com.talvalia;

import com.google.android.gms.measurement.internal.zzaq;
import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/** The measurement service that clients bind to: runs each call on the host's worker. */
public final class Session implements MeasurementServiceClient {
    public final MeasurementRuntime context;
    public final MeasurementHost manager;

    public Session(MeasurementHost manager) {
        this.manager = manager;
        this.context = manager.app;
    }

    private void post(Runnable task) {
        context.getScheduler().executor.execute(task);
    }

    @Override
    public void setUserProperty(zzku property, zzn appInfo) {
        post(() -> {
            // Initialization runs inside the task on the worker, not on the caller's thread.
            manager.ensureInitialized();
            manager.getStore().putUserProperty(appInfo.zza, property);
        });
    }

    @Override
    public void setConditionalUserProperty(zzz property, zzn appInfo) {
        post(() -> {
            manager.ensureInitialized();
            manager.getStore().addConditional(appInfo.zza, property);
        });
    }

    @Override
    public void setConditionalUserProperty(zzz property) {
        post(() -> {
            manager.ensureInitialized();
            // With no appInfo, the store key comes from the property's own zza.
            manager.getStore().addConditional(property.zza, property);
        });
    }

    public void logEvent(zzaq event, String appId) {
        // Event logging goes through ServiceTask, run on the same executor.
        post(new ServiceTask(this, event, appId));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<zzku> getUserProperties(String origin, String name, boolean includeInternal, zzn appInfo) {
        List<zzku> found;
        try {
            // The caller blocks until ServiceQueryTask completes, and the unchecked cast assumes
            // the task returned a List of zzku.
            found = (List<zzku>) context.getScheduler().executor.submit(new ServiceQueryTask(this, appInfo, origin, name)).get();
        } catch (ExecutionException e) {
            // A failed query is logged with its cause and answered with an empty list instead of
            // being rethrown.
            context.getLog().error.log("Failed to get user properties", e.getCause());
            return new ArrayList<>();
        } catch (InterruptedException e) {
            // get() cleared the interrupt flag, so it is set again for callers further up the
            // stack.
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        List<zzku> result = new ArrayList<>();
        for (zzku p : found) {
            // Names starting with an underscore are dropped unless includeInternal is true; for
            // example, "_x" and "y" with false give only "y".
            if (includeInternal || !p.name.startsWith("_")) {
                result.add(p);
            }
        }
        return result;
    }
}
