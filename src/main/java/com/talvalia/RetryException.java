package com.talvalia;

/** A failed connection attempt that may work when tried again. */
public class RetryException extends Exception {
    public final ConnectionException cause;

    public RetryException(String message, ConnectionException cause) {
        super(message, cause);
        this.cause = cause;
    }
}
