/*
 * Holds one shared Setting; the private constructor blocks instances.
 */
package com.talvalia;

/** Settings read per session. */
public final class UserPrefs {
    public static final Setting SESSION_SETTING = new Setting("measurement.session_setting", null);

    private UserPrefs() {
    }
}
