package com.talvalia;

import java.io.Serializable;

public final class SessionIdFieldDesc implements Serializable {
    /**
     * Name "sid", type byte 11 and id 1 are shared constants.
     */
    public static final FieldHeader sidField = new FieldHeader("sid", (byte)11, (short)1);
}
