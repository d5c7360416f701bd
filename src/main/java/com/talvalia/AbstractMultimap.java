/*
 * Base for multimaps that supplies equality, hashing and text. Equality goes through asMap views,
 * so it works across Multimap implementations, while hashCode and toString read the map field of
 * MapBackedMultimap.
 */
package com.talvalia;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class AbstractMultimap<K, V> implements Multimap<K, V> {

    @Override
    public boolean equals(@NullableDecl Object object) {
        // The same instance is equal without comparing the maps.
        if (object == this) {
            return true;
        }
        // Any Multimap implementation compares equal when its asMap views are equal.
        if (object instanceof Multimap) {
            Multimap<?, ?> that = (Multimap<?, ?>) object;
            return asMap().equals(that.asMap());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ((MapBackedMultimap) this).map.hashCode();
    }

    @Override
    public String toString() {
        return ((MapBackedMultimap) this).map.toString();
    }
}
