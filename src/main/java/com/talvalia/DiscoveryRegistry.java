package com.talvalia;

import java.util.HashSet;
import java.util.Set;

/** Listens to the mDNS engine for the discovery manager: names announced, then resolved. */
public class DiscoveryRegistry implements ResolveListener {
    public final DiscoveryManager2 manager;
    public final Object lock = new Object();
    /** Names announced and still to be resolved. A device known and unchanged needs no resolve. */
    public final Set<String> entries = new HashSet<>();

    public DiscoveryRegistry(DiscoveryManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void serviceAdded(ResolveEvent event) {
        String name = ((ResolveEventImpl) event).name;
        if (manager.onServiceAdded(name) == null) {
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
            manager.onServiceResolved(event);
        }
    }
}
