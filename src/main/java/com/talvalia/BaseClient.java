package com.talvalia;

import android.os.Bundle;

/** A client of a remote service that can be disconnected. */
public class BaseClient {
    public boolean connected;

    /** Told when the client connects and when its connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public void disconnect() {
        connected = false;
    }
}
