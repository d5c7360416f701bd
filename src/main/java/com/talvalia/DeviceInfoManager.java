package com.talvalia;

/** Reads the device's details for the events. */
public final class DeviceInfoManager extends HostComponent {
    public DeviceInfoManager(MeasurementHost host) {
        super(host);
    }
}
