/*
 * Callbacks for playback start, stop, state changes with account and audio-only flag, and
 * failures.
 */
package com.talvalia;

/**
 * Listener interface for playback events.
 */
public interface PlaybackListener extends PlayerEvents.Listener {
    void onStart();

    void onStop();

    void onStateChanged(AccountInfo accountInfo, boolean isAudioOnly);

    void onFailure(PlaybackError errorInfo);
}
