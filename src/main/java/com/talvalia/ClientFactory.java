package com.talvalia;

/** Builds a service client that talks through the given protocol. */
public interface ClientFactory<T extends DeviceServiceIface> {
    T getClient(Protocol protocol);
}
