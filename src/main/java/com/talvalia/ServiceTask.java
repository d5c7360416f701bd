package com.talvalia;

import com.google.android.gms.measurement.internal.zzaq;

public final class ServiceTask implements Runnable {

  public final Session owner;
  public final zzaq event;
  public final String appId;

  public ServiceTask(Session owner, zzaq event, String appId) {
    this.owner = owner;
    this.event = event;
    this.appId = appId;
  }

  @Override
  public final void run() {
    // ensureInitialized runs first, so the event is handled only after it returns.
    owner.manager.ensureInitialized();
    owner.manager.handleEvent(this.event, this.appId);
  }
}
