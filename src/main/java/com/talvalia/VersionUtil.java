package com.talvalia;

/** Version counter and instance name of the local device's mDNS record. */
public final class VersionUtil {
    private VersionUtil() {
    }

    public static int initialVersion() {
        return 0;
    }

    /** Wraps to 0 after 999, so the version keeps at most three digits in the instance name. */
    public static int nextVersion(int version) {
        return version >= 999 ? 0 : version + 1;
    }

    /** "sid-uuid-snapshot-version"; MdnsRecord.fromServiceName reads it back. */
    public static String buildInstanceName(String sid, String uuid, String snapshot, int version) {
        return sid + "-" + uuid + "-" + snapshot + "-" + version;
    }
}
