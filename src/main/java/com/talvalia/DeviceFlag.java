package com.talvalia;

/** Access levels of a service and flags of a device, as bits of ServiceInfo.accessLevel. */
public enum DeviceFlag {
    ALL(0), LOCAL(1), TRANSIENT(2), SAME_ACCOUNT(4), LOCAL_ONLY(8);

    public final int value;

    DeviceFlag(int value) {
        this.value = value;
    }
}
