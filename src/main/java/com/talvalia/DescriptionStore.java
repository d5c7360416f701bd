package com.talvalia;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.CRC32;

/** The local services the mDNS record stands for, and the snapshot (hash) of them it carries. */
public class DescriptionStore {
    public final List<ServiceInfo> services = new ArrayList<>();

    public synchronized List<ServiceInfo> getServices() {
        return new ArrayList<>(services);
    }

    /** Eight hex digits over the sorted "sid:version" of the services; the order does not count. */
    public static String computeSnapshot(List<ServiceInfo> services) {
        TreeSet<String> keys = new TreeSet<>();
        for (ServiceInfo service : services) {
            keys.add(service.sid + ":" + service.version);
        }
        CRC32 crc = new CRC32();
        crc.update(String.join(",", keys).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return String.format("%08x", crc.getValue());
    }

    public static void publish(String uuid, List<ServiceInfo> services) {
        PlatformLog.debug("DiscoveryStore", "published " + services.size() + " services of " + uuid
                + ", snapshot " + computeSnapshot(services), null);
    }
}
