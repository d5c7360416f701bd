package com.talvalia;

public final class ConfigHolder {
    public static ConfigHolder INSTANCE = null;
    public static long timeoutMillis = 400;

    static {
        // Loading the class sets INSTANCE, and each new instance replaces it and resets
        // timeoutMillis.
        new ConfigHolder();
    }

    public ConfigHolder() {
        INSTANCE = this;
        timeoutMillis = 400;
    }
}
