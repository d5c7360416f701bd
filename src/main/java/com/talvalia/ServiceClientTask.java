/*
 * Runs as an inactivity task: it checks the worker thread, then disconnects the measurement client
 * if it is still connected.
 */
package com.talvalia;

public final class ServiceClientTask extends BaseTask {
   public final MeasurementConnectionManager client;

   @Override
   public void execute() {
      client.checkOnWorkerThread();
      // If the client is already disconnected, the task does nothing.
      if (client.isConnected()) {
         client.logger().verbose.log("Inactivity, disconnecting from the service");
         client.disconnect();
      }
   }

   public ServiceClientTask(MeasurementConnectionManager client, ServiceCallbacks callback) {
      super(callback);
      this.client = client;
   }
}
