package com.talvalia;

import android.os.Bundle;

/**
 * The screen state of a session: the active screen, the one that replaces it next, and the current
 * screen name.
 */
public final class ClientState extends InitializableComponent {
    public Endpoint active;
    public Endpoint pending;
    public String currentValue;
    public long lastTransitionDelayMillis;

    public ClientState(MeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public boolean tryInitialize() {
        return false;
    }

    /** Moves from one screen to the next; the same screen again only counts when forced. */
    public synchronized void transition(Endpoint from, Endpoint to, long delayMillis, boolean force, Bundle extras) {
        if (from == to && !force) {
            return;
        }
        active = to;
        lastTransitionDelayMillis = delayMillis;
    }

    public synchronized void setValue(String value, Endpoint next) {
        currentValue = value;
        pending = next;
    }

    public void verifyState() {
        checkInitialized();
    }
}
