package com.talvalia;

/** Failure to set up a connection; code is the connection error code. */
public class ConnectionException extends StreamException {
    public final int code;

    public ConnectionException(int code) {
        this(code, (String) null);
    }

    public ConnectionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ConnectionException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
