package com.talvalia;

/** Told when a service instance has been resolved. */
public interface ResolveListener {
    void serviceResolved(ResolveEvent event);
}
