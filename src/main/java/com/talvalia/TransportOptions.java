/*
 * Transport settings copied from a mutable Builder when build is called. Fields left unset there
 * stay 0 or null, and later changes to the builder don't reach options already built.
 */
package com.talvalia;

/** Options of a transport that a ChannelFactory creates. */
public class TransportOptions {
    public final Route route;
    public final int timeout;
    public final int priority;
    public final int connectTimeout;
    public final int readTimeout;

    /**
     * The constructor is package-private, so outside the package options are made only through
     * Builder.build.
     */
    TransportOptions(Builder b) {
        route = b.route;
        timeout = b.timeout;
        priority = b.priority;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
    }

    public static class Builder {
        public Route route;
        public int timeout;
        public int priority;
        public int connectTimeout;
        public int readTimeout;

        public TransportOptions build() {
            return new TransportOptions(this);
        }
    }
}
