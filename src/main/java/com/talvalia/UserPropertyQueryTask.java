/*
 * Queues a UserPropertiesQuery on the runtime's connection manager, carrying the caller's
 * AtomicReference, origin, property name, includeInternal flag and the current app info.
 */
package com.talvalia;

import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertyQueryTask implements Runnable {
  public final MeasurementFrontend owner;
  public final String origin;
  public final AtomicReference reference;
  public final String name;
  public final boolean includeInternal;

  public final void run() {
    MeasurementConnectionManager manager = this.owner.runtime.connectionManager();
    // Both checks run before getAppInfo and submit, so the query is built only after both return.
    manager.checkOnWorkerThread();
    manager.checkInitialized();
    manager.submit(new UserPropertiesQuery(manager, this.reference, null, this.origin, this.name, this.includeInternal, manager.getAppInfo(false)));
  }

    public UserPropertyQueryTask(MeasurementFrontend owner, AtomicReference reference, String origin, String name, boolean includeInternal) {
        this.owner = owner;
        this.reference = reference;
        this.origin = origin;
        this.name = name;
        this.includeInternal = includeInternal;
    }
}
