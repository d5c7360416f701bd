/*
 * Only holds the field header cb, with type byte 12 and field id 1.
 */
package com.talvalia;

public final class DeregisterUserListener {
    public static final FieldHeader CALLBACK_FIELD = new FieldHeader("cb", (byte) 12, (short) 1);
}
