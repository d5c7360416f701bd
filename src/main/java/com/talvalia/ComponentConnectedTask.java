/*
 * Wraps a service manager and a component name so that, when run, the manager's client and that
 * component are passed to MeasurementConnectionManager.onComponentConnected.
 */
package com.talvalia;

import android.content.ComponentName;

public final class ComponentConnectedTask implements Runnable {
  public final ServiceManager owner;
  public final ComponentName component;

  public ComponentConnectedTask(ServiceManager serviceManager, ComponentName componentName) {
    owner = serviceManager;
    component = componentName;
  }

  @Override
  public final void run() {
    MeasurementConnectionManager.onComponentConnected(owner.client, component);
  }
}
