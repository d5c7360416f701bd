package com.talvalia;

/** Questions to the registrar. */
public final class DiscoveryUtils {
    private DiscoveryUtils() {
    }

    /** Whether the registrar knows the device with a route on the channel. */
    public static boolean isKnownDevice(DeviceInfo device, String channel) {
        ConnectionManager<DiscoveryService, DiscoveryClient> registrar = null;
        try {
            registrar = ArrayUtils.getDiscoveryConnection();
            DeviceInfo known = registrar.getClient().getDevice(device.uuid);
            return known != null && known.routes != null && known.routes.containsKey(channel);
        } catch (ServerException e) {
            return false;
        } finally {
            if (registrar != null) {
                registrar.close();
            }
        }
    }
}
