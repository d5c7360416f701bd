package com.talvalia;

/** Told when the platform connects or disconnects, or fails to (with an error code). */
public interface WhisperLinkListener {
    void onConnected();

    void onDisconnected();

    void onConnectFailed(int error);

    void onDisconnectFailed(int error);
}
