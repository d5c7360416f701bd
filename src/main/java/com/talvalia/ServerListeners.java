package com.talvalia;

import java.util.ArrayList;
import java.util.List;

/** The platform's event listeners, by kind. */
public class ServerListeners {
    public final List<NetworkEventListener> listeners = new ArrayList<>();
    public volatile boolean started;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
