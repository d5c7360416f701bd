package com.talvalia;

/** An internal channel: the way services of this device are reached from inside it. */
public interface ChannelDescriptor {
    String getName();

    boolean isSupported();

    /** A client transport to the service sid on this channel. */
    ConnectionTransport getTransport(String sid, int timeout);

    /** The listening end of the service sid on this channel. */
    ServerTransport getServerTransport(String sid, int priority);

    void start();

    void stop();
}
