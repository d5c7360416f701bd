/*
 * Small helpers that build maps.
 */
package com.talvalia;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    /**
     * Ignores dataSource and returns the shared immutable empty map.
     */
    public static Map emptyMap(DataSource dataSource) {
        return Collections.emptyMap();
    }

    /** A mutable map holding the one entry. */
    public static <K, V> Map<K, V> mapOf(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
