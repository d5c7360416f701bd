package com.talvalia;

import java.util.Collections;
import java.util.Map;

public final class MapUtils {
    /**
     * Ignores dataSource and returns the shared immutable empty map.
     */
    public static Map emptyMap(DataSource dataSource) {
        return Collections.emptyMap();
    }
}
