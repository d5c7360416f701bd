package com.talvalia;

/** Holder of the listener type for DRM session events. */
public final class DrmSessionEvents {
  private DrmSessionEvents() {}

  /** Receives the events of a DRM session. */
  public interface Listener {}
}
