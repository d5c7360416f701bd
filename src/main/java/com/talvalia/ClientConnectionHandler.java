package com.talvalia;

/** Handles the connections of client apps. */
public final class ClientConnectionHandler extends HostComponent {
    public ClientConnectionHandler(MeasurementHost host) {
        super(host);
    }
}
