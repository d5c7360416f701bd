/*
 * One shared instance holds two concurrent maps, from exporter to its provider names and from
 * provider name to its exporter; nothing here keeps the two in step.
 */
package com.talvalia;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Data exporters and the providers each serves. */
public final class RegistrarStore {
    private static final RegistrarStore INSTANCE = new RegistrarStore();
    public final Map<ServiceInfo, List<String>> exporterProviders = new ConcurrentHashMap<>();
    public final Map<String, ServiceInfo> providerExporters = new ConcurrentHashMap<>();

    public static RegistrarStore getInstance() {
        return INSTANCE;
    }
}
