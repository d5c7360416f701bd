package com.talvalia;

import android.content.Context;
import android.os.Handler;

/** Holds whether playback goes on when ready, and pauses it when the audio becomes noisy. */
public final class PlaybackController {

  public final AudioNoisyRegistrar noisyRegistrar;
  public boolean playWhenReady;
  public int playWhenReadyChangeReason;

  public PlaybackController(Context context, Handler eventHandler) {
    noisyRegistrar = new AudioNoisyRegistrar(context, eventHandler, new PlayerCallbacks());
  }

  /**
   * Sets whether to play when ready; player command -1 means do not play. {@code reason} 3 is
   * audio becoming noisy.
   */
  public void updatePlayWhenReady(boolean playWhenReady, int playerCommand, int reason) {
    this.playWhenReady = playWhenReady && playerCommand != -1;
    playWhenReadyChangeReason = reason;
  }

  /** The player's listener for outside events. */
  public final class PlayerCallbacks implements AudioNoisyRegistrar.NoisyListener {
    public final PlaybackController outer = PlaybackController.this;
  }
}
