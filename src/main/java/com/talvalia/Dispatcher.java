package com.talvalia;

/** The host's dispatcher of work. */
public final class Dispatcher {
    public final MeasurementHost host;

    public Dispatcher(MeasurementHost host) {
        this.host = host;
    }
}
