/*
 * Keeps one device endpoint on a channel and turns it into and back from a protocol struct. Each
 * port has a flag in portsSet, raised by its setter or by read, and write sends a port only when
 * its flag is up. Null strings are left out too, so values that were never set still come back
 * unset after a write and a read.
 */
package com.talvalia;

/** Network endpoint of a device on one channel. portsSet: 0 unsecurePort, 1 securePort. */
public class Route {
    private static final FieldHeader IPV4 = new FieldHeader("ipv4", (byte) 11, (short) 1);
    private static final FieldHeader IPV6 = new FieldHeader("ipv6", (byte) 11, (short) 2);
    private static final FieldHeader UNSECURE_PORT = new FieldHeader("unsecurePort", (byte) 8, (short) 3);
    private static final FieldHeader SECURE_PORT = new FieldHeader("securePort", (byte) 8, (short) 4);
    private static final FieldHeader HOSTNAME = new FieldHeader("hostname", (byte) 11, (short) 5);
    private static final FieldHeader MAC_ADDRESS = new FieldHeader("macAddress", (byte) 11, (short) 6);
    public String ipv4;
    public String ipv6;
    public String hostname;
    public String macAddress;
    public int unsecurePort;
    public int securePort;
    public boolean[] portsSet = new boolean[2];

    public Route() {
    }

    public Route(Route other) {
        ipv4 = other.ipv4;
        ipv6 = other.ipv6;
        hostname = other.hostname;
        macAddress = other.macAddress;
        unsecurePort = other.unsecurePort;
        securePort = other.securePort;
        // The flags are cloned so that the setters of a copy never mark ports on the original.
        portsSet = other.portsSet.clone();
    }

    public void setUnsecurePort(int port) {
        unsecurePort = port;
        portsSet[0] = true;
    }

    public void setSecurePort(int port) {
        securePort = port;
        portsSet[1] = true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Route)) {
            return false;
        }
        Route other = (Route) o;
        // portsSet is not compared: a route whose ports were never set equals one with both ports
        // set to 0.
        return java.util.Objects.equals(ipv4, other.ipv4) && java.util.Objects.equals(ipv6, other.ipv6)
                && java.util.Objects.equals(hostname, other.hostname) && java.util.Objects.equals(macAddress, other.macAddress)
                && unsecurePort == other.unsecurePort && securePort == other.securePort;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal routes always hash alike.
        return java.util.Objects.hash(ipv4, ipv6, unsecurePort, securePort);
    }

    public void read(Protocol in) {
        // Fields missing from the stream keep their current values, since nothing is reset before
        // reading.
        ProtocolHelper.readStruct(in, field -> {
            // Both type and id must match; a known id with another type returns false and is
            // skipped.
            if (field.type == 11 && field.id == 1) {
                ipv4 = in.readString();
            } else if (field.type == 11 && field.id == 2) {
                ipv6 = in.readString();
            } else if (field.type == 8 && field.id == 3) {
                unsecurePort = in.readI32();
                portsSet[0] = true;
            } else if (field.type == 8 && field.id == 4) {
                securePort = in.readI32();
                portsSet[1] = true;
            } else if (field.type == 11 && field.id == 5) {
                hostname = in.readString();
            } else if (field.type == 11 && field.id == 6) {
                macAddress = in.readString();
            } else {
                return false;
            }
            return true;
        });
    }

    public void write(Protocol out) {
        ProtocolHelper.writeStructBegin("Route", out);
        ProtocolHelper.writeStringField(out, IPV4, ipv4);
        ProtocolHelper.writeStringField(out, IPV6, ipv6);
        if (portsSet[0]) {
            ProtocolHelper.writeI32Field(out, UNSECURE_PORT, unsecurePort);
        }
        if (portsSet[1]) {
            ProtocolHelper.writeI32Field(out, SECURE_PORT, securePort);
        }
        ProtocolHelper.writeStringField(out, HOSTNAME, hostname);
        ProtocolHelper.writeStringField(out, MAC_ADDRESS, macAddress);
        // The stop field closes the struct; readers loop until they meet its type 0.
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
