/*
 * Holds a shared field header named success, with type 15 and id 0.
 */
package com.talvalia;

import java.io.Serializable;

public final class ListFieldHolder implements Serializable
{
    public static final FieldHeader successField = new FieldHeader("success", (byte) 15, (short) 0);
}
