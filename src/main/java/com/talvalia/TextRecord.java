package com.talvalia;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A service's mDNS record: qualified name, port and TXT bytes, plus the addresses it resolved to. */
public class TextRecord extends DnsRecord implements Cloneable {
    public final Map<String, String> qualifiedName;
    public final int port;
    public final int weight;
    public final int priority;
    public final boolean persistent;
    public byte[] text;
    public List<InetAddress> addresses = new ArrayList<>();

    public TextRecord(Map<String, String> qualifiedName, int port, int weight, int priority,
            boolean persistent, byte[] text) {
        this.qualifiedName = qualifiedName;
        this.port = port;
        this.weight = weight;
        this.priority = priority;
        this.persistent = persistent;
        this.text = text;
    }

    @Override
    public boolean hasData() {
        return !addresses.isEmpty() || (text != null && text.length > 0);
    }

    @Override
    public InetAddress[] getAddresses() {
        return addresses.stream().filter(a -> a instanceof Inet4Address).toArray(InetAddress[]::new);
    }

    @Override
    public InetAddress[] getOtherAddresses() {
        return addresses.stream().filter(a -> !(a instanceof Inet4Address)).toArray(InetAddress[]::new);
    }

    @Override
    public byte[] getTextBytes() {
        return text == null ? new byte[0] : text;
    }

    /** Records of one service (same qualified name) are equal; their data is compared apart. */
    @Override
    public boolean equals(Object other) {
        return other instanceof TextRecord && qualifiedName.equals(((TextRecord) other).qualifiedName);
    }

    @Override
    public int hashCode() {
        return qualifiedName.hashCode();
    }

    @Override
    public TextRecord clone() {
        TextRecord copy = new TextRecord(qualifiedName, port, weight, priority, persistent,
                text == null ? null : Arrays.copyOf(text, text.length));
        copy.addresses = new ArrayList<>(addresses);
        return copy;
    }
}
