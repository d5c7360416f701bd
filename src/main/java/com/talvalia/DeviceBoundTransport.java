package com.talvalia;

/** A transport that carries the device it leads to. */
public class DeviceBoundTransport extends DelegatingStream {
    public final DeviceInfo device;

    public DeviceBoundTransport(ConnectionTransport delegate, DeviceInfo device) {
        super(delegate);
        this.device = device;
    }
}
