/*
 * Holds only the descriptor of the success field, with type code 2 and id 0.
 */
package com.talvalia;

/** Result of refresh. */
public final class RefreshResult {
    public static final FieldHeader SUCCESS_FIELD_DESC = new FieldHeader("success", (byte) 2, (short) 0);
}
