/*
 * An in-memory per-app store guarded by the object's monitor: user properties keyed by name,
 * conditional properties, and pending events. Events accumulate through addEvent until takeEvents
 * drains them all at once.
 */
package com.talvalia;

import com.google.android.gms.measurement.internal.zzaq;
import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The service's store: each app's user properties, conditional properties and pending events. */
public final class EventStore {
    /**
     * LinkedHashMap per app keeps insertion order, so query lists properties in the order they
     * were first set. Replacing a value keeps the property's position.
     */
    private final Map<String, Map<String, zzku>> properties = new HashMap<>();
    public final Map<String, List<zzz>> conditionalProperties = new HashMap<>();
    public final Map<String, List<zzaq>> events = new HashMap<>();
    /**
     * Set only by prepare and never cleared here.
     */
    public boolean prepared;

    public synchronized void prepare() {
        prepared = true;
    }

    public synchronized void putUserProperty(String appId, zzku property) {
        Map<String, zzku> app = properties.computeIfAbsent(appId, a -> new LinkedHashMap<>());
        // A null value deletes the property of that name. For example, setting "x" and then "x"
        // with a null value leaves no "x". The app's map is still created, even if it ends up
        // empty.
        if (property.value == null) {
            app.remove(property.name);
        } else {
            app.put(property.name, property);
        }
    }

    /** The app's user properties; a null origin or name matches all. */
    public synchronized List<zzku> query(String appId, String origin, String name) {
        List<zzku> found = new ArrayList<>();
        Map<String, zzku> app = properties.get(appId);
        if (app != null) {
            for (zzku p : app.values()) {
                if ((origin == null || origin.equals(p.origin)) && (name == null || name.equals(p.name))) {
                    found.add(p);
                }
            }
        }
        return found;
    }

    public synchronized void addConditional(String appId, zzz property) {
        conditionalProperties.computeIfAbsent(appId, a -> new ArrayList<>()).add(property);
    }

    public synchronized void addEvent(String appId, zzaq event) {
        events.computeIfAbsent(appId, a -> new ArrayList<>()).add(event);
    }

    /** Removes and returns every pending event. */
    public synchronized List<zzaq> takeEvents() {
        // Events are concatenated app by app in HashMap order, not in the order they were added.
        List<zzaq> all = new ArrayList<>();
        for (List<zzaq> list : events.values()) {
            all.addAll(list);
        }
        // Clearing inside the same synchronized method means no event added concurrently is lost
        // between the copy and the clear.
        events.clear();
        return all;
    }
}
