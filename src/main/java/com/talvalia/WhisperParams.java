/*
 * Looks up values by key in a concurrent map and records each listener together with the scope and
 * key it asked about. The scope plays no part in the lookup itself, only in the listener record.
 */
package com.talvalia;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The platform's settings: values by key, and who listens to which. */
public class WhisperParams extends Settings implements ConfigSource {
    public String logPrefix = "";
    public final Map<String, String> values = new ConcurrentHashMap<>();
    /**
     * A plain HashSet, guarded here by synchronizing on the set itself.
     */
    public final Set<ListenerEntry> listeners = new HashSet<>();

    public class ListenerEntry {
        public final Scope scope;
        public final String key;
        public final ConfigListener listener;

        public ListenerEntry(Scope scope, String key, ConfigListener listener) {
            this.scope = scope;
            this.key = key;
            this.listener = listener;
        }

        /**
         * The listener is compared by identity, not equals. So the same listener asking twice for
         * the same scope and key is stored once, while two equal but distinct listeners are both
         * kept.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof ListenerEntry && ((ListenerEntry) o).scope == scope
                    && Objects.equals(((ListenerEntry) o).key, key) && ((ListenerEntry) o).listener == listener;
        }

        @Override
        public int hashCode() {
            // Uses the identity hash of the listener to match the identity comparison in equals.
            return Objects.hash(scope, key, System.identityHashCode(listener));
        }
    }

    @Override
    public String getValue(Scope scope, String key, String defaultValue, ConfigListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(new ListenerEntry(scope, key, listener));
            }
        }
        String value = values.get(key);
        // A stored value wins, and a missing key gives defaultValue. A ConcurrentHashMap cannot
        // hold null values, so null always means absent.
        return value != null ? value : defaultValue;
    }
}
