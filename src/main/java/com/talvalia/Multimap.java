/*
 * Multimap seen as a map from each key to the collection of its values.
 */
package com.talvalia;

import java.util.Collection;
import java.util.Map;

public interface Multimap<K, V> {
    Map<K, Collection<V>> asMap();
}
