package com.talvalia;

/** The local device as explorers announce it, named by its uuid and number. */
public class DiscoveryUpdate {
    public final DeviceInfo device;
    public final String name;

    public DiscoveryUpdate(DeviceInfo device, int number) {
        this.device = device;
        this.name = device.uuid + "#" + number;
    }

    @Override
    public String toString() {
        return name;
    }
}
