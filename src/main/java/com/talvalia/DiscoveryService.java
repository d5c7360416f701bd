/*
 * Declares the registrar's operations as one interface. They cover device and service lookup,
 * service registration, callback registration and removal, data exporters, discoverability,
 * searches, and discovery records. Explorers are passed by name as string lists wherever a call
 * can target several of them.
 */
package com.talvalia;

import java.util.List;

/** The registrar's calls. */
public interface DiscoveryService {
    List<ServiceInfo> getServicesForDevice(DeviceInfo device);

    ServiceInfo registerService(ServiceInfo service, List<String> channels);

    void deregisterService(ServiceInfo service);

    /**
     * Builds a callback registration from an app id, channel and numeric access settings. The
     * result is what removeCallbackListener, addListener and removeListener take.
     */
    CallbackDescription createCallbackRegistration(String appId, String channel, int accessLevel, short version,
            int security);

    void removeCallbackListener(CallbackDescription callback);

    List<ServiceInfo> findServices(ConnectionRequest request);

    DeviceInfo getDevice(String uuid);

    ConnectionInfo getDeviceInfoLevel1(String uuid);

    ConnectionInfo getDeviceInfoLevel2(String uuid);

    void addDataExporter(ServiceInfo service, List<String> addresses);

    void removeDataExporter(ServiceInfo service);

    void setDiscoverable(boolean enabled, int flags, List<String> explorers);

    List<ServiceInfo> getAllDevices();

    List<DeviceInfo> findDevices(ConnectionRequest request);

    List<String> getExplorerNames();

    void searchDevices(ServiceInfo service, List<String> explorers, boolean searchAllDevices);

    void searchForServices(ServiceInfo service, List<String> explorers);

    ServiceInfo getDefaultDescription();

    void cancelSearch(List<String> explorers);

    void verifyConnectivity(List<DeviceInfo> devices);

    /**
     * Two record lists are offered: every discovery record, and the subset
     * getValidDiscoveryRecords reports.
     */
    List<DeviceServices> getDiscoveryRecords();

    List<DeviceServices> getValidDiscoveryRecords();

    void clearExternalDevices();

    void addListener(CallbackDescription callback);

    void removeListener(CallbackDescription callback);

    String getAppIdForService(String sid);

    void removeAppCallbacks(String appId);
}
