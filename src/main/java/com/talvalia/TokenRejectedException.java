package com.talvalia;

/**
 * RemoteCallException for a connection whose token the security provider does not accept; the
 * caller gets 401.
 */
public class TokenRejectedException extends RemoteCallException {
    public TokenRejectedException(String message) {
        super(message);
    }
}
