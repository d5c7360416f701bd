package com.talvalia;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface MediaPlayer2 {



  /**
   * Reports a playback failure as an IOException carrying the underlying cause.
   */
  class PlaybackException extends IOException {
    public PlaybackException(Throwable cause) {
      super(cause);
    }
  }

  int getState();

  void addListener(@Nullable DrmSessionEvents.Listener listener);

  void removeListener(@Nullable DrmSessionEvents.Listener listener);

  boolean isPrepared();

  @Nullable
  PlaybackException getError();

  @Nullable DrmCrypto getCurrentFormat();

}
