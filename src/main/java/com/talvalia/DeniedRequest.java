package com.talvalia;

/**
 * The host and request code of permissions denied for good; the host's dialog leads to settings.
 */
public final class DeniedRequest {
    public final PermissionHost host;
    public final int requestCode;

    public DeniedRequest(PermissionHost host, int requestCode) {
        this.host = host;
        this.requestCode = requestCode;
    }
}
