/*
 * Holds one shared, unchanging header constant for a field named callback.
 */
package com.talvalia;

public final class AddStatusCallbackField {
    public static final FieldHeader CALLBACK_FIELD_DESC = new FieldHeader("callback", (byte) 12, (short) 1);
}
