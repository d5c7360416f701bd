package com.talvalia;

import java.util.List;

/** Discovery helpers. */
public final class DiscoveryUtil {
    private DiscoveryUtil() {
    }

    /**
     * The device with the services the registry holds for it, when their snapshot is the
     * announced hash; null otherwise, so that the services are exchanged.
     */
    public static DeviceServices createServicesFromHash(DeviceInfo device, String hash, DeviceRegistry store,
            ExplorerListener host, Explorer explorer, boolean sorted) {
        List<ServiceInfo> services = store.getServices(device.uuid);
        if (services == null || !DescriptionStore.computeSnapshot(services).equals(hash)) {
            return null;
        }
        return new DeviceServices(device, services);
    }

    /** Whether the registrar knows the device with a route on the channel. */
    public static boolean isKnownDevice(DeviceInfo device, String channel) {
        DeviceInfo known = CommonUtils.findDevice(device.uuid);
        return known != null && known.routes != null && known.routes.containsKey(channel);
    }
}
