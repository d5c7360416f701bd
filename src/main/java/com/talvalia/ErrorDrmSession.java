package com.talvalia;

import androidx.annotation.Nullable;

/** A {@link DrmSession} that is always in the error state and reports a fixed {@link DrmSession.DrmSessionException}. */
public final class ErrorDrmSession implements DrmSession {

  public final DrmSessionException error;

  public ErrorDrmSession(DrmSessionException error) {
    this.error = error;
  }

  /**
   * Listeners are not stored; this session raises no events.
   */
  @Override
  public void addListener(@Nullable DrmSessionEvents.Listener eventListener) {
    // Do nothing.
  }

  @Override
  public void removeListener(@Nullable DrmSessionEvents.Listener eventListener) {
    // Do nothing.
  }

  @Override
  public boolean isPrepared() {
    return false;
  }

  @Override
  public int getState() {
    // Always 1, alongside the fixed error returned by getError().
    return 1;
  }

  @Override
  @Nullable
  public DrmSession.DrmSessionException getError() {
    return error;
  }

  @Override
  @Nullable
  public DrmCrypto getMediaCrypto() {
    // No crypto is ever available.
    return null;
  }
}
