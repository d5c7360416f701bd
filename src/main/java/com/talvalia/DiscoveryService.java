package com.talvalia;

import java.util.List;

/** The registrar's calls. */
public interface DiscoveryService {
    List<ServiceInfo> getServicesForDevice(DeviceInfo device);

    DeviceInfo getDevice(String uuid);

    ConnectionInfo getDeviceInfoLevel1(String uuid);
}
