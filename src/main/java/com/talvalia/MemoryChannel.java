/*
 * Describes an in-process channel: every transport it makes shares one registry, so a client end
 * finds only servers created through the same channel object.
 */
package com.talvalia;

/** An internal channel inside this process: each service listens under its sid. */
public class MemoryChannel implements ChannelDescriptor {
    public final String name;
    public final MemoryTransportRegistry registry = new MemoryTransportRegistry();

    public MemoryChannel(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public ConnectionTransport getTransport(String sid, int timeout) {
        // The timeout is not used; each call gives a new client end with client id 0.
        return new MemoryTransport(registry, sid, 0, true);
    }

    @Override
    public ServerTransport getServerTransport(String sid, int priority) {
        return new MemoryServerTransport(registry, sid, priority);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
