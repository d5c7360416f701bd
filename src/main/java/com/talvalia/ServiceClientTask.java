package com.talvalia;

public final class ServiceClientTask extends BaseTask {
   public final ConnectionManager2 client;

   @Override
   public void execute() {
      ConnectionManager2 client = this.client;
      client.checkOnWorkerThread();
      if (client.isConnected()) {
         client.logger().verbose.log("Inactivity, disconnecting from the service");
         client.disconnect();
      }
   }

   public ServiceClientTask(ConnectionManager2 client, ServiceCallbacks callback) {
      super(callback);
      this.client = client;
   }
}
