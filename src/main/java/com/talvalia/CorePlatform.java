package com.talvalia;

import java.util.Map;

/** A platform PlatformCoreManager can run: its explorers, extensions, system services and features. */
public interface CorePlatform<T extends PlatformComponent<?>> extends Platform<T> {
    String getComponentId();

    String getName();

    /** Explorers by id; PlatformCoreManager adds those of the TransportProvider extensions. */
    Map<String, Explorer> getTransports();

    ExtensionRegistry getExtensionRegistry();

    /** Services hosted beside the registrar, by sid. */
    Map<String, BaseService> getSystemServices();

    <F> F getFeature(Class<F> type);
}
