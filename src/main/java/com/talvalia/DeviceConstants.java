package com.talvalia;

/** Device types the discovery code singles out. */
public final class DeviceConstants {
    private DeviceConstants() {
    }

    /** Cast displays: one found twice under two uuids (same CDS id) is kept once. */
    public static final class WhisperCast {
        public static final int TYPE = 6;
    }
}
