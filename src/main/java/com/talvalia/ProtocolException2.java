package com.talvalia;

/** A message that cannot be decoded, or arguments a handler refuses. */
public class ProtocolException2 extends ServerException {
    public ProtocolException2(String message) {
        super(message);
    }
}
