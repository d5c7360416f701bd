package com.talvalia;

/**
 * The host and request code of permissions denied once; the host's dialog can ask again.
 */
public final class RationaleRequest {
    public final PermissionHost host;
    public final int requestCode;

    public RationaleRequest(PermissionHost host, int requestCode) {
        this.host = host;
        this.requestCode = requestCode;
    }
}
