package com.talvalia;

import androidx.annotation.Nullable;

/** A {@link MediaPlayer2} that is always in the error state and reports a fixed {@link MediaPlayer2.PlaybackException}. */
public final class ErrorDrmSession implements MediaPlayer2 {

  public final PlaybackException error;

  public ErrorDrmSession(PlaybackException error) {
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
  public MediaPlayer2.PlaybackException getError() {
    return error;
  }

  @Override
  @Nullable
  public DrmCrypto getCurrentFormat() {
    // No format is ever available.
    return null;
  }
}
