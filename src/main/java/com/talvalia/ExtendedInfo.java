/*
 * Holds a device's descriptive strings and an optional name-to-value capability map; the copy
 * constructor duplicates an instance.
 */
package com.talvalia;

import java.util.HashMap;
import java.util.Map;

/** A device's vendor details and named capabilities. */
public class ExtendedInfo {
    public String vendor;
    public String model;
    public String serial;
    public String version;
    public String label;
    public String extra;
    public Capabilities capabilities;

    public static class Capabilities {
        public Map<String, String> values;
    }

    public ExtendedInfo() {
    }

    public ExtendedInfo(ExtendedInfo other) {
        vendor = other.vendor;
        model = other.model;
        serial = other.serial;
        version = other.version;
        label = other.label;
        extra = other.extra;
        // The copy gets its own Capabilities and HashMap, so later changes to either map leave the
        // other alone; a null map stays null.
        if (other.capabilities != null) {
            capabilities = new Capabilities();
            capabilities.values = other.capabilities.values == null ? null : new HashMap<>(other.capabilities.values);
        }
    }
}
