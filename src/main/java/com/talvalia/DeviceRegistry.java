package com.talvalia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Devices known to the registrar, each merged across explorers with its services; callers lock on it. */
public class DeviceRegistry {
    public static final Comparator<ServiceInfo> SERVICE_COMPARATOR =
            Comparator.comparing(service -> service.sid == null ? "" : service.sid);

    public final Map<String, DeviceServicesRecord> devices = new HashMap<>();

    /** The device with the routes of enabled explorers (or all when activeOnly is false); null when unknown. */
    public synchronized DeviceInfo getDevice(String uuid, boolean activeOnly) {
        DeviceServicesRecord entry = devices.get(uuid);
        return entry == null ? null : entry.getRecord(activeOnly);
    }

    public synchronized ServiceInfo getService(String uuid, String sid) {
        DeviceServicesRecord entry = devices.get(uuid);
        return entry == null ? null : entry.services.get(sid);
    }

    /** Null when the device is unknown. */
    public synchronized List<ServiceInfo> getServices(String uuid) {
        DeviceServicesRecord entry = devices.get(uuid);
        return entry == null ? null : entry.getAllServices();
    }

    /** Never null. */
    public synchronized List<ServiceInfo> getDeviceServices(String uuid) {
        List<ServiceInfo> services = getServices(uuid);
        return services == null ? new ArrayList<>() : services;
    }

    public List<ServiceInfo> getLocalServices() {
        return getDeviceServices(CommonUtils.getLocalUuid());
    }

    /** True when the service is new or changed on the device. */
    public synchronized boolean addService(ServiceInfo service, DeviceInfo device) {
        DeviceServicesRecord entry = devices.get(device.uuid);
        if (entry == null) {
            entry = new DeviceServicesRecord(device, null);
            devices.put(device.uuid, entry);
        }
        return entry.addService(service);
    }

    public synchronized boolean removeService(String uuid, String sid) {
        DeviceServicesRecord entry = devices.get(uuid);
        if (entry == null) {
            return false;
        }
        synchronized (entry) {
            return entry.services.remove(sid) != null;
        }
    }

    public DeviceInfo toDeviceInfo(Map.Entry<String, DeviceServicesRecord> entry, boolean activeOnly) {
        return entry.getValue().getRecord(activeOnly);
    }

    /** The services the device may reach. */
    public static List<ServiceInfo> filterServices(List<ServiceInfo> services, DeviceInfo device) {
        List<ServiceInfo> allowed = new ArrayList<>();
        int accessLevel = CommonUtils.getAccessLevel(device);
        for (ServiceInfo service : services) {
            if (CommonUtils.isServiceAllowed(service, accessLevel)) {
                allowed.add(service);
            }
        }
        return allowed;
    }
}
