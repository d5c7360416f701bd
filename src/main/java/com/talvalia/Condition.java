package com.talvalia;

/** Conditions of a service, as bits of ServiceInfo.flags. */
public enum Condition {
    SYMMETRIC_DISCOVERY(1), DIRECT_APP_CONNECTION(2);

    public final int value;

    Condition(int value) {
        this.value = value;
    }
}
