package com.talvalia;

/** The device-state callbacks, as a key of callback registrations beside ServiceMessages. */
public final class DeviceMessages {
    private DeviceMessages() {
    }
}
