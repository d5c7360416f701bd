package com.talvalia;

import java.net.InetAddress;

/** A service record of the mDNS cache: its addresses and its TXT bytes. */
public abstract class DnsRecord extends MdnsServiceInfo {
    /** True once the record holds addresses or text, i.e. the service was resolved. */
    public abstract boolean hasData();

    public abstract InetAddress[] getAddresses();

    /** The addresses of the other family (IPv6 beside the IPv4 ones). */
    public abstract InetAddress[] getOtherAddresses();

    public abstract byte[] getTextBytes();
}
