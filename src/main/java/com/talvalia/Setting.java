package com.talvalia;

/** A named setting; a value that is not stored resolves to the default. */
public final class Setting {
    public final String key;
    public final Object defaultValue;

    public Setting(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Object resolve(Object stored) {
        return stored != null ? stored : defaultValue;
    }
}
