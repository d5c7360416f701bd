/*
 * Serialises three optional fields: the device as field 1 and the service description as field 2,
 * both nested structs read with their own read methods, and the channel string as field 3. For any
 * other id and type pair read returns false and leaves that field to readStruct, while write
 * leaves out null structs.
 */
package com.talvalia;

/** Where a callback is served: the device, the callback service's description and its channel. */
public class CallbackDescription {
    private static final FieldHeader DEVICE = new FieldHeader("device", (byte) 12, (short) 1);
    private static final FieldHeader DESCRIPTION = new FieldHeader("description", (byte) 12, (short) 2);
    private static final FieldHeader CHANNEL = new FieldHeader("channel", (byte) 11, (short) 3);
    public DeviceInfo device;
    public ServiceInfo description;
    public String channel;

    public CallbackDescription() {
    }

    public CallbackDescription(DeviceInfo device, ServiceInfo description) {
        this.device = device;
        this.description = description;
    }

    public void read(Protocol in) {
        // Each field found replaces the current value, and a field absent from the input keeps
        // whatever was set before, for example by the two-argument constructor.
        ProtocolHelper.readStruct(in, field -> {
            if (field.id == 1 && field.type == 12) {
                // A fresh object is made for each nested struct before it is read, so a previously
                // held device is not modified in place.
                device = new DeviceInfo();
                device.read(in);
            } else if (field.id == 2 && field.type == 12) {
                description = new ServiceInfo();
                description.read(in);
            } else if (field.id == 3 && field.type == 11) {
                channel = in.readString();
            } else {
                return false;
            }
            return true;
        });
    }

    public void write(Protocol out) {
        ProtocolHelper.writeStructBegin("CallbackDescription", out);
        if (device != null) {
            out.writeFieldBegin(DEVICE);
            device.write(out);
            out.writeFieldEnd();
        }
        if (description != null) {
            out.writeFieldBegin(DESCRIPTION);
            description.write(out);
            out.writeFieldEnd();
        }
        // The channel goes through writeStringField instead of the explicit null checks used for
        // the two structs.
        ProtocolHelper.writeStringField(out, CHANNEL, channel);
        // The stop marker closes the field list; a reader loops on fields until it meets it.
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
