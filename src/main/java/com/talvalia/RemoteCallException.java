package com.talvalia;

/** A connection request the server refuses. */
public class RemoteCallException extends ServerException {
    public RemoteCallException(String message) {
        super(message);
    }
}
