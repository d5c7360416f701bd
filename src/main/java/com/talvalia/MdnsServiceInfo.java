/*
 * Abstract view of a network service record: its type and names, the name parts listed in
 * NameScope, its IPv4 and IPv6 addresses, and its text data as bytes or a string. Subclasses
 * supply every getter, and cloning is handed to TextRecord.
 */
package com.talvalia;

import java.net.Inet4Address;
import java.net.Inet6Address;

public abstract class MdnsServiceInfo implements Cloneable {
    public enum NameScope {
        Domain,
        Protocol,
        Application,
        Instance,
        Subtype
    }
    /**
     * A zero-length array has no elements to change, so one shared instance can stand for empty
     * text bytes.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    public abstract String getType();
    public abstract String getName();
    @Deprecated
    public abstract String getLegacyName();
    public abstract Inet4Address[] getInet4Addresses();
    public abstract Inet6Address[] getInet6Addresses();
    public abstract String getDomain();
    public abstract String getProtocol();
    public abstract String getApplication();
    public abstract String getInstance();
    public abstract String getSubtype();
    public abstract byte[] getTextBytes();
    public abstract String getText();
    public abstract boolean hasTextData();

    @Override
    public Object clone() {
        // Assumes every instance is a TextRecord; any other subclass gets a
        // ClassCastException here.
        return ((TextRecord) this).clone();
    }
}
