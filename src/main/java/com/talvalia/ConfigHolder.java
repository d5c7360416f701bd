package com.talvalia;

public final class ConfigHolder {
    public static ConfigHolder INSTANCE = null;
    public static long filterAnimationMillis = 400;
    public final ConfigValues values = new ConfigValues();
    /** The values that the measurement host keeps, once it has started. */
    public ConfigValues delegate;

    static {
        // Loading the class sets INSTANCE, and each new instance replaces it and resets
        // filterAnimationMillis.
        new ConfigHolder();
    }

    public ConfigHolder() {
        INSTANCE = this;
        filterAnimationMillis = 400;
    }

    /** A flag set for all scopes, else its default. */
    public boolean isEnabled(Setting flag) {
        return Boolean.parseBoolean(String.valueOf(flag.resolve(values.get("", flag.key))));
    }
}
