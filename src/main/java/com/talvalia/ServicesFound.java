/*
 * Holds the field headers "di", "si" and "toDevice", with ids 1 to 3, for the services-found
 * message.
 */
package com.talvalia;

public final class ServicesFound {
    public static final FieldHeader DEVICE_FIELD = new FieldHeader("di", (byte) 12, (short) 1);
    public static final FieldHeader SERVICES_FIELD = new FieldHeader("si", (byte) 15, (short) 2);
    public static final FieldHeader TARGET_FIELD = new FieldHeader("toDevice", (byte) 11, (short) 3);
}
