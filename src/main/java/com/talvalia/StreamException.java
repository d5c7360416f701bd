package com.talvalia;

/**
 * Transport error. type: 0 unknown, 1 not open, 3 timed out, 4 end of stream, 5 closed by the
 * peer, 6 server transport closed.
 */
public class StreamException extends ServerException {
    public final int type;

    public StreamException(String message) {
        this(0, message);
    }

    public StreamException(int type) {
        this(type, (String) null);
    }

    public StreamException(int type, String message) {
        super(message);
        this.type = type;
    }

    public StreamException(Throwable cause) {
        this(null, cause);
    }

    public StreamException(String message, Throwable cause) {
        super(message, cause);
        this.type = 0;
    }
}
