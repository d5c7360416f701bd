package com.talvalia;

import java.io.IOException;

/** The mDNS engine as the discovery code calls it. */
public interface JmdnsApi {
    void register(TextRecord record) throws IOException;

    void unregisterAll();

    void removeListener(String type, DiscoveryRegistry listener);
}
