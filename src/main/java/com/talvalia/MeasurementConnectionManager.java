package com.talvalia;

import android.content.ComponentName;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;

import java.util.ArrayList;
import java.util.List;

/**
 * The client side of the measurement service: runs tasks once the service is attached, queues them
 * until then, and disconnects after a minute without use. Every member runs on the worker thread.
 */
public final class MeasurementConnectionManager extends InitializableComponent {
    public static final int MAX_QUEUED_TASKS = 1000;
    public static final long INACTIVITY_MILLIS = 60_000L;

    public MeasurementServiceClient service;
    public ComponentName connectedComponent;
    public final List<Runnable> pendingTasks = new ArrayList<>();
    public final ServiceClientTask inactivityTask;

    public MeasurementConnectionManager(MeasurementRuntime runtime) {
        super(runtime);
        this.inactivityTask = new ServiceClientTask(this, runtime);
    }

    @Override
    public boolean tryInitialize() {
        return false;
    }

    public MeasurementLog logger() {
        return runtime.log;
    }

    public void checkOnWorkerThread() {
        runtime.getScheduler().checkThread();
    }

    public boolean isConnected() {
        checkOnWorkerThread();
        return service != null;
    }

    public zzn getAppInfo(boolean includeInternal) {
        return new zzn(runtime.appId);
    }

    /** Runs the task now when the service is attached, else queues it. */
    public void submit(Runnable task) {
        checkOnWorkerThread();
        if (isConnected()) {
            task.run();
        } else if (pendingTasks.size() >= MAX_QUEUED_TASKS) {
            logger().error.log("Discarding data. Max runnable queue size reached");
        } else {
            pendingTasks.add(task);
        }
    }

    public void runPendingTasks() {
        checkOnWorkerThread();
        logger().verbose.log("Processing queued up service tasks", pendingTasks.size());
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void onServiceAttached() {
        onServiceUsed();
    }

    /** Restarts the inactivity timer. */
    public void onServiceUsed() {
        checkOnWorkerThread();
        inactivityTask.schedule(INACTIVITY_MILLIS);
    }

    public void disconnect() {
        checkOnWorkerThread();
        inactivityTask.cancel();
        service = null;
    }

    /** Sends a user property or a conditional user property; null sends nothing. */
    public void sendToService(MeasurementServiceClient client, Object data, zzn appInfo) {
        checkOnWorkerThread();
        try {
            if (data instanceof zzku) {
                client.setUserProperty((zzku) data, appInfo);
            } else if (data instanceof zzz) {
                client.setConditionalUserProperty((zzz) data, appInfo);
            }
        } catch (RemoteException e) {
            logger().error.log("Failed to send data to the service", e);
        }
    }

    /** Keeps the component of the connected service. */
    public static void onComponentConnected(MeasurementConnectionManager client, ComponentName component) {
        client.checkOnWorkerThread();
        client.connectedComponent = component;
        client.logger().verbose.log("Service component connected", component);
    }
}
