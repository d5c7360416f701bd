package com.talvalia;

/** An internal channel: the way services of this device are reached from inside it. */
public interface ChannelDescriptor {
    String getName();

    boolean isSupported();

    /** A client transport to the service sid on this channel. */
    ConnectionTransport getTransport(String sid, int timeout);

    /** The listening end of the service sid on this channel. */
    ServerTransport getServerTransport(String sid, int priority);

    /** A transport for a service that requires security; a channel without its own is the plain one. */
    default ConnectionTransport getSecureTransport(String sid, int timeout) {
        return getTransport(sid, timeout);
    }

    void start();

    void stop();
}
