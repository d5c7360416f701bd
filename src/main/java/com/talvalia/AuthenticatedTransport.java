package com.talvalia;

/** A transport that can carry an authentication token for the connections routed over it. */
public interface AuthenticatedTransport {
    boolean supportsAuthentication();
}
