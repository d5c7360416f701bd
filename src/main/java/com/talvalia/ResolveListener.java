package com.talvalia;

/** Told when a service instance has been resolved. */
public interface ResolveListener {
    /** Told first, with no record yet. */
    default void serviceAdded(ResolveEvent event) {
    }

    void serviceResolved(ResolveEvent event);
}
