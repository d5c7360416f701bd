/*
 * Keeps records by name in a plain HashMap; get and replace lock on the registry, and find does
 * not.
 */
package com.talvalia;

import java.util.HashMap;
import java.util.Map;

/** The mDNS records seen, by instance name; callers lock on the registry. */
public class RecordRegistry {
    public final Map<String, MdnsRecord> records = new HashMap<>();

    /**
     * Scans every record and returns the first whose sid and uuid both match, or null if none
     * does.
     */
    public MdnsRecord find(String sid, String uuid) {
        for (MdnsRecord record : records.values()) {
            if (record.getSid().equals(sid) && record.getUuid().equals(uuid)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Removes the entry under the old record's name first, so a renamed record leaves no stale
     * entry behind; with the same name the put just overwrites it.
     */
    public synchronized void replace(MdnsRecord old, MdnsRecord record) {
        records.remove(old.getName());
        records.put(record.getName(), record);
    }

    public synchronized MdnsRecord get(String name) {
        return records.get(name);
    }
}
