package com.talvalia;

import android.os.Bundle;

/** Listens to an API client's connection: told when it connects and when it is suspended. */
public interface ApiConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
