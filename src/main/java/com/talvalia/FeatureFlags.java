package com.talvalia;

/** Switches of the measurement runtime, off unless set in the config. */
public final class FeatureFlags {
    public static final Setting RESET_ON_CANCEL = new Setting("measurement.reset_on_cancel", Boolean.FALSE);

    private FeatureFlags() {
    }
}
