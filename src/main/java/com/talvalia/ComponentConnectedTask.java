package com.talvalia;

import android.content.ComponentName;

public final class ComponentConnectedTask implements Runnable {
  public final ServiceManager owner;
  public final ComponentName component;

  public ComponentConnectedTask(ServiceManager servicemanager, ComponentName componentname) {
    owner = servicemanager;
    component = componentname;
  }

  @Override
  public final void run() {
    // Hands the connected component to the owner's client when the task runs.
    MeasurementConnectionManager.onComponentConnected(owner.client, component);
  }
}
