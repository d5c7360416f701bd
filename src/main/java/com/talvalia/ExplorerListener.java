package com.talvalia;

/** What explorers report to: devices found and lost, services added and lost. */
public interface ExplorerListener {
    boolean deviceFound(Explorer explorer, DeviceInfo device);

    void deviceLost(Explorer explorer, DeviceInfo device);

    void serviceAdded(Explorer explorer, ServiceInfo service, DeviceInfo device);

    void serviceLost(Explorer explorer, ServiceInfo service, DeviceInfo device);
}
