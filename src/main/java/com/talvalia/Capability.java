package com.talvalia;

/** Security capabilities of a service, as bits of ServiceInfo.security. */
public enum Capability {
    NONE(0), SECURE(1);

    public final int value;

    Capability(int value) {
        this.value = value;
    }
}
