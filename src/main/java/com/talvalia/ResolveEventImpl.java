package com.talvalia;

/** An event naming a service instance (name and type) with the record it resolved to. */
public class ResolveEventImpl extends ResolveEvent {
    public final String name;
    public final String type;
    public final DnsRecord info;

    public ResolveEventImpl(String name, String type, DnsRecord info) {
        this.name = name;
        this.type = type;
        this.info = info;
    }
}
