/*
 * Holds the field header for services, with field id 1 and type code 15.
 */
package com.talvalia;

import java.io.Serializable;

public class ServicesStruct implements Serializable {
    public static final FieldHeader SERVICES_FIELD_DESC = new FieldHeader("services", (byte) 15, (short) 1);
}
