package com.talvalia;

import androidx.annotation.Nullable;

import java.io.IOException;

/** A DRM session: its state, its error and crypto, and the listeners of its events. */
public interface DrmSession {



  /**
   * The error of a DRM session, as an IOException carrying the underlying cause.
   */
  class DrmSessionException extends IOException {
    public DrmSessionException(Throwable cause) {
      super(cause);
    }
  }

  int getState();

  void addListener(@Nullable DrmSessionEvents.Listener listener);

  void removeListener(@Nullable DrmSessionEvents.Listener listener);

  boolean isPrepared();

  @Nullable
  DrmSessionException getError();

  @Nullable DrmCrypto getMediaCrypto();

}
