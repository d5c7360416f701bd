/*
 * Holds a shared field header named success, with type 12 and id 0.
 */
package com.talvalia;

import java.io.Serializable;

public final class SuccessFieldHolder implements Serializable
{
    public static final FieldHeader successField = new FieldHeader("success", (byte) 12, (short) 0);
}
