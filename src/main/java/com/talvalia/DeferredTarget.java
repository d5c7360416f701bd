package com.talvalia;

/** Takes a user property set earlier, with the time it was set. */
public interface DeferredTarget {
    void process(String origin, String name, Object value, long timestamp);
}
