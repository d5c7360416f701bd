/*
 * Holds the single refresh flag of a getCurrentUserInfo call.
 */
package com.talvalia;

/** Arguments of getCurrentUserInfo. */
public final class CurrentUserRequest {
    /**
     * Field descriptor for refresh: type byte 2 and field id 1, the pair DefaultProtocol writes as
     * a field header.
     */
    public static final FieldHeader REFRESH_FIELD = new FieldHeader("refresh", (byte) 2, (short) 1);
    public final boolean refresh;

    public CurrentUserRequest(boolean refresh) {
        this.refresh = refresh;
    }
}
