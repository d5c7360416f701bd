package com.talvalia;

import java.util.Collection;
import java.util.Map;

/** A multimap kept in a map of value collections. */
public class MapBackedMultimap<K, V> extends AbstractMultimap<K, V> {
    public final Map<K, Collection<V>> map;

    public MapBackedMultimap(Map<K, Collection<V>> map) {
        this.map = map;
    }

    @Override
    public Map<K, Collection<V>> asMap() {
        return map;
    }
}
