package com.talvalia;

import java.util.HashMap;
import java.util.Map;

/** Config values by scope (a session id, or "" for all) and key. */
public final class ConfigValues {
    private final Map<String, Map<String, String>> values = new HashMap<>();

    public synchronized String get(String scope, String key) {
        Map<String, String> scoped = values.get(scope);
        return scoped == null ? null : scoped.get(key);
    }

    public synchronized void put(String scope, String key, String value) {
        values.computeIfAbsent(scope, s -> new HashMap<>()).put(key, value);
    }
}
