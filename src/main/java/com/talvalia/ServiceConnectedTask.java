/*
 * Runs when a service connection arrives. While holding the ServiceManager's lock, it clears the
 * connecting flag and, unless the client already reports being connected, attaches the connection
 * to the client.
 */
package com.talvalia;

public final class ServiceConnectedTask
implements Runnable {
    public final MeasurementServiceClient connection;
    public final ServiceManager owner;

    public ServiceConnectedTask(ServiceManager owner, MeasurementServiceClient clientConn) {
        this.owner = owner;
        this.connection = clientConn;
    }

    @Override
    public final void run() {
        synchronized (this.owner) {
            this.owner.connecting = false;
            if (this.owner.client.isConnected()) {
                return;
            }
            this.owner.client.logger().verbose.log("Connected to service");
            MeasurementConnectionManager client = this.owner.client;
            client.checkOnWorkerThread();
            Assertions.checkNotNull(connection);
            // The service is set before onServiceAttached and runPendingTasks, so both run with
            // the new connection already in place.
            client.service = connection;
            client.onServiceAttached();
            client.runPendingTasks();
        }
    }
}
