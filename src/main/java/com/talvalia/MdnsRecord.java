/*
 * Holds the parts of an announced service name (sid, uuid, hash, sequence) and its resolve
 * progress; the tracker reads sequence and complete under the record's own lock.
 */
package com.talvalia;

/** An announced mDNS instance, read from its name (see VersionUtil.buildInstanceName). */
public class MdnsRecord {
    public enum State { NEED_CONNECT, NEED_RESOLVE, COMPLETED }

    public final String name;
    public final String sid;
    public final String uuid;
    public final String hash;
    public int sequence;
    public boolean complete;
    public State state;

    public MdnsRecord(String name, String sid, String uuid, String hash, int sequence) {
        this.name = name;
        this.sid = sid;
        this.uuid = uuid;
        this.hash = hash;
        this.sequence = sequence;
    }

    /** Null when the name lacks a sid, uuid, hash or numeric sequence. */
    public static MdnsRecord fromServiceName(String name) {
        int first = name == null ? -1 : name.indexOf('-');
        int last = first < 0 ? -1 : name.lastIndexOf('-');
        // The sid ends at the first dash and the sequence follows the last, so the uuid may
        // contain dashes: "a-b-c-d-5" gives sid "a", uuid "b-c", hash "d", sequence 5. Fewer than
        // three dashes, or an empty sid, uuid or hash, fails below.
        int hashStart = last <= first ? -1 : name.lastIndexOf('-', last - 1);
        if (first <= 0 || hashStart <= first + 1 || last <= hashStart + 1) {
            return null;
        }
        // An empty or non-numeric sequence makes parseInt throw, which returns null.
        try {
            return new MdnsRecord(name, name.substring(0, first), name.substring(first + 1, hashStart),
                    name.substring(hashStart + 1, last), Integer.parseInt(name.substring(last + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHash() {
        return hash;
    }
}
