package com.talvalia;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A resolved service with its TXT data as a map and the record its name gave. */
public class MdnsServiceData {
    public final DnsRecord serviceInfo;
    public final MdnsRecord record;
    public final Map<String, String> txtRecord = new HashMap<>();

    /** TXT data is a run of length-prefixed "key=value" strings (TextRecord.textData). */
    public MdnsServiceData(DnsRecord serviceInfo, MdnsRecord record) {
        this.serviceInfo = serviceInfo;
        this.record = record;
        byte[] text = serviceInfo.getTextBytes();
        for (int i = 0; i < text.length; i += 1 + (text[i] & 0xff)) {
            int end = Math.min(text.length, i + 1 + (text[i] & 0xff));
            String entry = new String(text, i + 1, end - i - 1, StandardCharsets.UTF_8);
            int equals = entry.indexOf('=');
            if (equals > 0) {
                txtRecord.put(entry.substring(0, equals), entry.substring(equals + 1));
            }
        }
    }

    /** The "dpv" key, or -1 when it is missing. */
    public static int getDiscoveryVersion(Map<String, String> txt) {
        return parseInt(txt.get("dpv"), -1);
    }

    public static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
