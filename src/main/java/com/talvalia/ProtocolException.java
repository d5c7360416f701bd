package com.talvalia;

/**
 * RemoteCallException subtype that carries only a message.
 */
public class ProtocolException extends RemoteCallException {
    public ProtocolException(String message) {
        super(message);
    }
}
