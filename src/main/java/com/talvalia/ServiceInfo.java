/*
 * Holds a service description and converts it to and from a field-tagged protocol stream. Four
 * optional integers are sent only when their isSet flag is on. Setters and read() turn the flags
 * on, and write() checks them. The list-based setters fold their lists into bit masks through
 * mask(). Instances are mutable, and nothing in this class synchronizes access to them.
 */
package com.talvalia;

/**
 * Description of a service a device offers. isSet marks the numeric fields that carry a value:
 * 0 accessLevel, 1 security, 2 flags, 3 version, 4 minVersion (mDNS only, not on the wire).
 */
public class ServiceInfo {
    /**
     * Each header pairs a name with a type byte and an id. read() matches the same pairs, reading
     * type 11 as a string and type 8 as a 32-bit integer, so the headers and read() must change
     * together.
     */
    private static final FieldHeader SID = new FieldHeader("sid", (byte) 11, (short) 1);
    private static final FieldHeader FRIENDLY_NAME = new FieldHeader("friendlyName", (byte) 11, (short) 2);
    private static final FieldHeader ACCESS_LEVEL = new FieldHeader("accessLevel", (byte) 8, (short) 3);
    private static final FieldHeader SECURITY = new FieldHeader("security", (byte) 8, (short) 4);
    private static final FieldHeader FLAGS = new FieldHeader("flags", (byte) 8, (short) 5);
    private static final FieldHeader VERSION = new FieldHeader("version", (byte) 8, (short) 6);
    public String sid;
    public String friendlyName;
    public int accessLevel;
    public int security;
    public int flags;
    public short version;
    public short minVersion;
    /**
     * The no-arg constructor leaves all five flags off, so write() sends only sid and friendlyName
     * until a setter or read() turns more on.
     */
    public boolean[] isSet = new boolean[5];
    /** The list form of flags; when set, write() sends its bits as flags. */
    public java.util.List<Condition> conditions;
    public String extraData;

    public ServiceInfo() {
    }

    /**
     * This marks all five isSet entries, minVersion included, even though minVersion stays 0 here
     * and write() never sends it.
     */
    public ServiceInfo(String sid, String friendlyName, int accessLevel, int security, int flags, short version) {
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        this.security = security;
        this.flags = flags;
        this.version = version;
        java.util.Arrays.fill(isSet, true);
    }

    /**
     * isSet is cloned so that setters on the copy do not flip the original's flags; conditions and
     * extraData are not copied and start null.
     */
    public ServiceInfo(ServiceInfo other) {
        sid = other.sid;
        friendlyName = other.friendlyName;
        accessLevel = other.accessLevel;
        security = other.security;
        flags = other.flags;
        version = other.version;
        minVersion = other.minVersion;
        isSet = other.isSet.clone();
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        isSet[0] = true;
    }

    public void setSecurity(int security) {
        this.security = security;
        isSet[1] = true;
    }

    public void setVersion(short version) {
        this.version = version;
        isSet[3] = true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceInfo)) {
            return false;
        }
        ServiceInfo other = (ServiceInfo) o;
        // Only values are compared, not isSet, conditions or extraData, so an unset field and a
        // set field holding 0 count as equal.
        return java.util.Objects.equals(sid, other.sid) && java.util.Objects.equals(friendlyName, other.friendlyName)
                && accessLevel == other.accessLevel && security == other.security && flags == other.flags
                && version == other.version && minVersion == other.minVersion;
    }

    @Override
    public int hashCode() {
        // The hash covers a subset of the fields that equals() compares, which keeps equal objects
        // on equal hashes.
        return java.util.Objects.hash(sid, accessLevel, security, flags, version);
    }

    public void read(Protocol in) {
        ProtocolHelper.readStruct(in, field -> {
            if (field.type == 11 && field.id == 1) {
                sid = in.readString();
            } else if (field.type == 11 && field.id == 2) {
                friendlyName = in.readString();
            } else if (field.type == 8 && field.id >= 3 && field.id <= 6) {
                // Ids 3 to 6 all carry 32-bit values. The id picks the target field, and id - 3
                // picks its isSet slot: for example, id 5 sets flags and isSet[2].
                int value = in.readI32();
                if (field.id == 3) {
                    accessLevel = value;
                } else if (field.id == 4) {
                    security = value;
                } else if (field.id == 5) {
                    flags = value;
                } else {
                    // The cast keeps only the low 16 bits, so a wire value of 70000 becomes 4464.
                    version = (short) value;
                }
                isSet[field.id - 3] = true;
            } else {
                // Any other type and id pair is reported back to readStruct as not handled here.
                return false;
            }
            return true;
        });
    }

    public void write(Protocol out) {
        ProtocolHelper.writeStructBegin("ServiceInfo", out);
        ProtocolHelper.writeStringField(out, SID, sid);
        ProtocolHelper.writeStringField(out, FRIENDLY_NAME, friendlyName);
        // When conditions is non-null, its OR-ed values replace flags in the third slot, but the
        // flags field itself stays unchanged.
        int[] values = {accessLevel, security, conditions == null ? flags : mask(conditions, c -> c.value), version};
        FieldHeader[] fields = {ACCESS_LEVEL, SECURITY, FLAGS, VERSION};
        // Only indices 0 to 3 are written, in field-id order 3 to 6, so minVersion (isSet[4])
        // never reaches the stream.
        for (int i = 0; i < 4; i++) {
            if (isSet[i]) {
                ProtocolHelper.writeI32Field(out, fields[i], values[i]);
            }
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    public void setDeviceFlags(java.util.List<DeviceFlag> deviceFlags) {
        // The OR of the device flags' values goes into accessLevel, not flags; values 1 and 4, for
        // example, give 5.
        accessLevel = mask(deviceFlags, f -> f.value);
        isSet[0] = true;
    }

    public void setCapabilities(java.util.List<Capability> capabilities) {
        // Capabilities are packed into the security field, and isSet[1] marks it for write().
        security = mask(capabilities, c -> c.value);
        isSet[1] = true;
    }

    public void setPriority(Short priority) {
        // The value lands in version. A null priority throws NullPointerException on unboxing,
        // before isSet changes.
        version = priority;
        isSet[3] = true;
    }

    /**
     * An empty list gives 0, and duplicate items change nothing because OR-ing the same bit twice
     * has no further effect.
     */
    private static <E> int mask(java.util.List<E> items, java.util.function.ToIntFunction<E> bit) {
        int mask = 0;
        for (E item : items) {
            mask |= bit.applyAsInt(item);
        }
        return mask;
    }
}
