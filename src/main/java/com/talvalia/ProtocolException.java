package com.talvalia;

/** A message that cannot be decoded, or arguments a handler refuses. */
public class ProtocolException extends ServerException {
    public ProtocolException(String message) {
        super(message);
    }
}
