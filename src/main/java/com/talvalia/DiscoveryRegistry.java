package com.talvalia;

import java.util.HashSet;
import java.util.Set;

/** Listens to the mDNS engine for the mDNS service tracker: names announced, then resolved. */
public class DiscoveryRegistry implements ResolveListener {
    public final MdnsServiceTracker tracker;
    public final Object lock = new Object();
    /** Names announced and still to be resolved. A device known and unchanged needs no resolve. */
    public final Set<String> entries = new HashSet<>();

    public DiscoveryRegistry(MdnsServiceTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void serviceAdded(ResolveEvent event) {
        String name = ((ResolveEventImpl) event).name;
        if (tracker.onServiceAdded(name) == null) {
            synchronized (lock) {
                entries.add(name);
            }
        }
    }

    @Override
    public void serviceResolved(ResolveEvent event) {
        boolean pending;
        synchronized (lock) {
            pending = entries.remove(((ResolveEventImpl) event).name);
        }
        if (pending) {
            tracker.onServiceResolved(event);
        }
    }
}
