/*
 * Declares the calls a device-manager peer answers: lookups of the local device, its services and
 * a local service by sid; notices that a remote device's services appeared or went away; a
 * services exchange; and registration of user listeners and data exporters.
 */
package com.talvalia;

import java.util.List;

/** Calls of the device-manager service. */
public interface UserListenerIface {
    DeviceInfo getFullDeviceInfo();

    DeviceServices getDeviceServices();

    DeviceServices getDeviceServicesBySid(String sid);

    void remoteServicesFound(DeviceInfo device, List<ServiceInfo> services, String toDevice);

    void remoteServicesLost(DeviceInfo device, List<ServiceInfo> services, String toDevice);

    DeviceServices exchangeDeviceServices(DeviceServices services, String ourSid);

    ServiceInfo getLocalService(String sid);

    void registerUserListener(CallbackDescription callback, boolean activate);

    void deregisterUserListener(CallbackDescription callback);

    UserInfo getCurrentUserInfo(boolean refresh);

    CallbackDescription getDataExporterFor(String sid);
}
