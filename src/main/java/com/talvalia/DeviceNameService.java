package com.talvalia;

/** Optional platform service naming this device; the mDNS record carries the name. */
public interface DeviceNameService extends PlatformService {
    ServiceHandle getDescriptor();
}
