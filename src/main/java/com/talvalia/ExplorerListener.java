package com.talvalia;

/** What explorers report to: devices found and lost, services added and lost. */
public interface ExplorerListener {
    boolean deviceFound(Service explorer, DeviceInfo device);

    void deviceLost(Service explorer, DeviceInfo device);

    void serviceAdded(Service explorer, ServiceInfo service, DeviceInfo device);

    void serviceLost(Service explorer, ServiceInfo service, DeviceInfo device);
}
