package com.talvalia;

import android.os.Bundle;

/** Listens to a client's connection. */
public interface ConnectionListener2 {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
