package com.talvalia;

/** Collects the events that the host uploads. */
public final class EventCollector extends HostComponent {
    public EventCollector(MeasurementHost host) {
        super(host);
    }

    public MeasurementLog logger() {
        return host.app.getLog();
    }
}
