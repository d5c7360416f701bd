/*
 * Pairs a device with its service list and carries both as one struct on the wire. read replaces
 * device and services with new objects from the stream, and write emits only the non-null fields,
 * so a missing device or list is left out of the output.
 */
package com.talvalia;

import java.util.ArrayList;
import java.util.List;

/** A device with the services it offers. */
public class DeviceServices {
    private static final FieldHeader DEVICE = new FieldHeader("device", (byte) 12, (short) 1);
    private static final FieldHeader SERVICES = new FieldHeader("services", (byte) 15, (short) 2);
    public DeviceInfo device;
    public List<ServiceInfo> services;

    public DeviceServices() {
    }

    public DeviceServices(DeviceInfo device, List<ServiceInfo> services) {
        this.device = device;
        this.services = services;
    }

    public void read(Protocol in) {
        ProtocolHelper.readStruct(in, field -> {
            // A field is taken only when both id and type match; any other pair is returned to
            // readStruct as unhandled.
            if (field.id == 1 && field.type == 12) {
                device = new DeviceInfo();
                device.read(in);
            } else if (field.id == 2 && field.type == 15) {
                // The size in the list header drives the loop, and the new list is presized to it.
                ListHeader list = in.readListBegin();
                services = new ArrayList<>(list.size);
                for (int i = 0; i < list.size; i++) {
                    ServiceInfo service = new ServiceInfo();
                    service.read(in);
                    services.add(service);
                }
                in.readListEnd();
            } else {
                return false;
            }
            return true;
        });
    }

    public void write(Protocol out) {
        ProtocolHelper.writeStructBegin("DeviceServices", out);
        if (device != null) {
            out.writeFieldBegin(DEVICE);
            device.write(out);
            out.writeFieldEnd();
        }
        if (services != null) {
            out.writeFieldBegin(SERVICES);
            // The element count comes from the list itself, so it matches the number of service
            // structs written below.
            out.writeListBegin(new ListHeader((byte) 12, services.size()));
            for (ServiceInfo service : services) {
                service.write(out);
            }
            out.writeListEnd();
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
