/*
 * Holds one mDNS service: a string map of its name parts (application, protocol, domain, instance,
 * subtype), its port, weight and priority, its TXT bytes and its resolved addresses. Static
 * helpers build the name map from a type string and encode TXT entries. The getters rebuild the
 * type from the map and split the addresses by family. Equality and hashing use only the name map.
 */
package com.talvalia;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A service's mDNS record: qualified name, port and TXT bytes, plus the addresses it resolved to. */
public class TextRecord extends DnsRecord implements Cloneable {
    /**
     * Keys are NameScope names, and every getter reads through part, so a missing key yields null.
     */
    public final Map<String, String> qualifiedName;
    public final int port;
    public final int weight;
    public final int priority;
    public final boolean persistent;
    public byte[] text;
    /**
     * Starts empty, and clone replaces it so the copy gets its own list.
     */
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

    /** The parts of a service name by MdnsServiceInfo.NameScope: "_app._tcp.local." gives app, tcp, local. */
    public static Map<String, String> qualifiedName(String type, String instance, String subtype) {
        // The leading underscore is stripped from the first two labels. An empty type gives
        // application "", protocol "" and domain "local".
        String[] labels = type.split("\\.");
        Map<String, String> name = new HashMap<>();
        name.put(MdnsServiceInfo.NameScope.Application.name(), labels[0].replaceFirst("^_", ""));
        name.put(MdnsServiceInfo.NameScope.Protocol.name(), labels.length > 1 ? labels[1].replaceFirst("^_", "") : "");
        name.put(MdnsServiceInfo.NameScope.Domain.name(), labels.length > 2 ? labels[2] : "local");
        name.put(MdnsServiceInfo.NameScope.Instance.name(), instance);
        name.put(MdnsServiceInfo.NameScope.Subtype.name(), subtype == null ? "" : subtype);
        return name;
    }

    /** DNS TXT data: each "key=value" as a length byte and its UTF-8 bytes (at most 255). */
    public static byte[] textData(Map<String, String> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            byte[] bytes = (entry.getKey() + "=" + entry.getValue()).getBytes(StandardCharsets.UTF_8);
            // The length must fit in one byte, so a longer entry is cut to 255 bytes. "a=1" is
            // written as 3 followed by its three bytes. Entries follow the map's iteration order,
            // and an empty map gives an empty array.
            int length = Math.min(bytes.length, 255);
            out.write(length);
            out.write(bytes, 0, length);
        }
        return out.toByteArray();
    }

    private String part(MdnsServiceInfo.NameScope scope) {
        return qualifiedName.get(scope.name());
    }

    @Override
    public String getType() {
        // Rebuilds the type string from the stored parts, so a name made from "_app._tcp.local."
        // gives that string back.
        return "_" + getApplication() + "._" + getProtocol() + "." + getDomain() + ".";
    }

    @Override
    public String getName() {
        return getInstance();
    }

    @Override
    public String getLegacyName() {
        return getName();
    }

    @Override
    public Inet4Address[] getInet4Addresses() {
        return addresses.stream().filter(a -> a instanceof Inet4Address).toArray(Inet4Address[]::new);
    }

    @Override
    public Inet6Address[] getInet6Addresses() {
        return addresses.stream().filter(a -> a instanceof Inet6Address).toArray(Inet6Address[]::new);
    }

    @Override
    public String getDomain() {
        return part(MdnsServiceInfo.NameScope.Domain);
    }

    @Override
    public String getProtocol() {
        return part(MdnsServiceInfo.NameScope.Protocol);
    }

    @Override
    public String getApplication() {
        return part(MdnsServiceInfo.NameScope.Application);
    }

    @Override
    public String getInstance() {
        return part(MdnsServiceInfo.NameScope.Instance);
    }

    @Override
    public String getSubtype() {
        return part(MdnsServiceInfo.NameScope.Subtype);
    }

    @Override
    public String getText() {
        // Decodes the whole TXT buffer, length bytes included, and gives an empty string when
        // there is no text.
        return new String(getTextBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public boolean hasTextData() {
        return text != null && text.length > 0;
    }

    @Override
    public boolean hasData() {
        // True with at least one address or with non-empty text, unlike hasTextData, which looks
        // at the text alone.
        return !addresses.isEmpty() || (text != null && text.length > 0);
    }

    @Override
    public InetAddress[] getAddresses() {
        // Returns only the IPv4 entries, typed as InetAddress. getOtherAddresses returns the rest,
        // so together the two cover the whole list.
        return addresses.stream().filter(a -> a instanceof Inet4Address).toArray(InetAddress[]::new);
    }

    @Override
    public InetAddress[] getOtherAddresses() {
        return addresses.stream().filter(a -> !(a instanceof Inet4Address)).toArray(InetAddress[]::new);
    }

    @Override
    public byte[] getTextBytes() {
        // When text is set, the stored array itself is returned, not a copy.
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
        // The text gets a fresh array and the addresses a fresh list, but the name map is passed
        // as is, so both records share it.
        TextRecord copy = new TextRecord(qualifiedName, port, weight, priority, persistent,
                text == null ? null : Arrays.copyOf(text, text.length));
        copy.addresses = new ArrayList<>(addresses);
        return copy;
    }
}
