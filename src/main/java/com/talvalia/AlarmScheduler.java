package com.talvalia;

/** Wakes the host for a later upload. */
public final class AlarmScheduler extends HostComponent {
    public AlarmScheduler(MeasurementHost host) {
        super(host);
    }
}
