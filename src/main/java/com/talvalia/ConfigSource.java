package com.talvalia;

/** Settings by scope and key; a listener given with a read is told of later changes. */
public interface ConfigSource {
    enum Scope {
        AppLocal
    }

    interface ConfigListener {
    }

    String getValue(Scope scope, String key, String defaultValue, ConfigListener listener);
}
