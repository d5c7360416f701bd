package com.talvalia;

import java.io.Serializable;

public final class SidFieldDesc implements Serializable {
    /**
     * The service id argument: name "sid", type byte 11 and id 1.
     */
    public static final FieldHeader sidField = new FieldHeader("sid", (byte)11, (short)1);
}
