/*
 * Holds the field header for success, with field id 0 and type code 15.
 */
package com.talvalia;

import java.io.Serializable;

public final class SuccessStruct implements Serializable {
    public static final FieldHeader SUCCESS_FIELD_DESC = new FieldHeader("success", (byte) 15, (short) 0);
}
