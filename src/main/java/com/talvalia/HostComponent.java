/*
 * A part of a MeasurementHost that raises the host's componentsExpected when made and
 * componentsInitialized on its single allowed initialize() call; ensureInitialized throws before
 * that call.
 */
package com.talvalia;

/** A part of the measurement host, counted when made and when initialized. */
public class HostComponent {
    public final MeasurementHost host;
    public boolean initialized;

    public HostComponent(MeasurementHost host) {
        this.host = host;
        host.componentsExpected++;
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        host.componentsInitialized++;
        initialized = true;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
