package com.talvalia;

import java.util.List;

/** A service that a WhisperPlayServer serves under its own description. */
public abstract class DescribedService extends NoOpLifecycleCallbacks {
    /** Makes the service known to the registrar on the channels it is served on. */
    public void register(DiscoveryService registrar, List<String> channels) {
        registrar.registerService(getDescription(), channels);
    }
}
