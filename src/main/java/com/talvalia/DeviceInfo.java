/*
 * Holds one device's wire fields, plus extended info and extras that read and write never touch,
 * and moves the wire fields through Protocol as one struct. read fills each field by matching both
 * the wire type code and the field id, and write emits the same ids in the same order, leaving out
 * routes when they are null. The copy constructor puts new Route objects into a new map and gives
 * the copy its own ExtendedInfo and extras map. deepEquals compares the wire fields and routes
 * only.
 */
package com.talvalia;

import java.util.HashMap;
import java.util.Map;

/** A device as the platform knows it, with its routes keyed by channel. */
public class DeviceInfo {
    /**
     * Each header pairs a field name with a type code and field id that read matches in its
     * branches, so changing a header here means changing the matching branch in read too.
     */
    private static final FieldHeader UUID = new FieldHeader("uuid", (byte) 11, (short) 1);
    private static final FieldHeader FRIENDLY_NAME = new FieldHeader("friendlyName", (byte) 11, (short) 2);
    private static final FieldHeader DEVICE_TYPE = new FieldHeader("deviceType", (byte) 8, (short) 3);
    private static final FieldHeader VERSION = new FieldHeader("version", (byte) 8, (short) 4);
    private static final FieldHeader ROUTES = new FieldHeader("routes", (byte) 13, (short) 5);
    private static final FieldHeader ACCOUNT_HINT = new FieldHeader("accountHint", (byte) 11, (short) 6);
    private static final FieldHeader CDS_ID = new FieldHeader("cdsId", (byte) 11, (short) 7);
    private static final FieldHeader FAMILY = new FieldHeader("family", (byte) 11, (short) 8);
    private static final FieldHeader PROTOCOL_VERSION = new FieldHeader("protocolVersion", (byte) 8, (short) 9);
    public String uuid;
    public String friendlyName;
    public int deviceType;
    public int version;
    public Map<String, Route> routes;
    public String accountHint;
    public String cdsId;
    public String family;
    public int protocolVersion;
    /** Vendor details; kept by discovery, not sent on the wire. */
    public ExtendedInfo extended;
    /** Values kept about a device beside its wire fields. */
    public Map<String, String> extras;

    public DeviceInfo() {
    }

    /**
     * Null routes count as zero, so deepEquals and other callers need no null check of their own.
     */
    public int getRouteCount() {
        return routes == null ? 0 : routes.size();
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setRoutes(Map<String, Route> routes) {
        this.routes = routes;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public DeviceInfo(DeviceInfo other) {
        uuid = other.uuid;
        friendlyName = other.friendlyName;
        deviceType = other.deviceType;
        version = other.version;
        // Null routes stay null rather than becoming an empty map, so write still leaves the
        // routes field out for the copy.
        if (other.routes != null) {
            routes = new HashMap<>();
            for (Map.Entry<String, Route> e : other.routes.entrySet()) {
                routes.put(e.getKey(), new Route(e.getValue()));
            }
        }
        accountHint = other.accountHint;
        cdsId = other.cdsId;
        family = other.family;
        protocolVersion = other.protocolVersion;
        extended = other.extended == null ? null : new ExtendedInfo(other.extended);
        extras = other.extras == null ? null : new HashMap<>(other.extras);
    }

    /**
     * The map is created on first use, so a record built with new DeviceInfo() can take routes; a
     * second route on the same channel replaces the first.
     */
    public void putRoute(String channel, Route route) {
        if (routes == null) {
            routes = new HashMap<>();
        }
        routes.put(channel, route);
    }

    /** Same fields and routes, extended info aside. */
    public boolean deepEquals(DeviceInfo other) {
        // Route maps are compared only when both are non-empty, so a device with null routes and
        // one with an empty map both count zero and are equal; extended and extras are never
        // compared.
        return other != null && java.util.Objects.equals(uuid, other.uuid)
                && java.util.Objects.equals(friendlyName, other.friendlyName) && deviceType == other.deviceType
                && version == other.version && java.util.Objects.equals(accountHint, other.accountHint)
                && java.util.Objects.equals(cdsId, other.cdsId) && java.util.Objects.equals(family, other.family)
                && protocolVersion == other.protocolVersion && getRouteCount() == other.getRouteCount()
                && (getRouteCount() == 0 || routes.equals(other.routes));
    }

    public void read(Protocol in) {
        // A field whose type or id does not match a branch makes the callback return false, so a
        // known id arriving with an unexpected type is treated like an unknown field.
        ProtocolHelper.readStruct(in, field -> {
            if (field.type == 11 && field.id == 1) {
                uuid = in.readString();
            } else if (field.type == 11 && field.id == 2) {
                friendlyName = in.readString();
            } else if (field.type == 8 && field.id == 3) {
                deviceType = in.readI32();
            } else if (field.type == 8 && field.id == 4) {
                version = in.readI32();
            } else if (field.type == 13 && field.id == 5) {
                MapHeader map = in.readMapBegin();
                // Capacity is twice the entry count, so 3 routes give 6 buckets, which stays under
                // HashMap's default load factor; each routes field replaces any earlier map rather
                // than merging into it.
                routes = new HashMap<>(2 * map.size);
                for (int i = 0; i < map.size; i++) {
                    // Each entry is a channel string followed by a Route struct, the order write
                    // emits them.
                    String channel = in.readString();
                    Route route = new Route();
                    route.read(in);
                    routes.put(channel, route);
                }
                in.readMapEnd();
            } else if (field.type == 11 && field.id == 6) {
                accountHint = in.readString();
            } else if (field.type == 11 && field.id == 7) {
                cdsId = in.readString();
            } else if (field.type == 11 && field.id == 8) {
                family = in.readString();
            } else if (field.type == 8 && field.id == 9) {
                protocolVersion = in.readI32();
            } else {
                return false;
            }
            return true;
        });
    }

    public void write(Protocol out) {
        ProtocolHelper.writeStructBegin("DeviceInfo", out);
        ProtocolHelper.writeStringField(out, UUID, uuid);
        ProtocolHelper.writeStringField(out, FRIENDLY_NAME, friendlyName);
        ProtocolHelper.writeI32Field(out, DEVICE_TYPE, deviceType);
        ProtocolHelper.writeI32Field(out, VERSION, version);
        if (routes != null) {
            out.writeFieldBegin(ROUTES);
            // The entry count comes from the same map the loop below walks, so it always equals
            // the number of entries written.
            out.writeMapBegin(new MapHeader((byte) 11, (byte) 12, routes.size()));
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                out.writeString(e.getKey());
                e.getValue().write(out);
            }
            out.writeMapEnd();
            out.writeFieldEnd();
        }
        ProtocolHelper.writeStringField(out, ACCOUNT_HINT, accountHint);
        ProtocolHelper.writeStringField(out, CDS_ID, cdsId);
        ProtocolHelper.writeStringField(out, FAMILY, family);
        ProtocolHelper.writeI32Field(out, PROTOCOL_VERSION, protocolVersion);
        // The stop marker tells a reader that no more fields follow in this struct.
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
