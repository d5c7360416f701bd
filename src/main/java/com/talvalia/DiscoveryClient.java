package com.talvalia;

/** Client type of the registrar, which this process reaches through the object cache. */
public interface DiscoveryClient extends DeviceServiceIface {
}
