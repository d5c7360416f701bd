/*
 * Field headers, ids 1 and 2, naming the services list and the sender's sid in a service exchange.
 */
package com.talvalia;

public final class ExchangeDeviceServices {
    public static final FieldHeader SERVICES_FIELD = new FieldHeader("services", (byte) 12, (short) 1);
    public static final FieldHeader SID_FIELD = new FieldHeader("ourSid", (byte) 11, (short) 2);
}
