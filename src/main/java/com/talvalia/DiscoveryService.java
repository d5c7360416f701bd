package com.talvalia;

import java.util.List;

/** The registrar's calls. */
public interface DiscoveryService {
    List<ServiceInfo> getServicesForDevice(DeviceInfo device);

    ServiceInfo registerService(ServiceInfo service, List<String> channels);

    void deregisterService(ServiceInfo service);

    CallbackDescription createCallbackRegistration(String appId, String channel, int accessLevel, short version,
            int security);

    void removeCallbackListener(CallbackDescription callback);

    List<ServiceInfo> findServices(ConnectionRequest request);

    DeviceInfo getDevice(String uuid);

    ConnectionInfo getDeviceInfoLevel1(String uuid);
}
