package com.talvalia;

/** Marker of the client side of a device service, as built by a ClientFactory. */
public interface DeviceServiceIface {
}
