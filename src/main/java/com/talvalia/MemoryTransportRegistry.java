package com.talvalia;

import java.util.HashMap;
import java.util.Map;

/** Names under which in-process server transports can be reached. */
public class MemoryTransportRegistry {
    public final Map<String, MemoryServerTransport> servers = new HashMap<>();
}
