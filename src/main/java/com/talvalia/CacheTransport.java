package com.talvalia;

/**
 * The "listening end" of a service reached through the object cache: it is never listened on,
 * the server puts the service's handle in ObjectCacheTransport.cachedClients instead.
 */
public class CacheTransport extends ServerTransport {
    @Override
    public void listen() {
    }

    @Override
    public ConnectionTransport accept() {
        throw new StreamException(6, "A cache transport accepts no connections");
    }

    @Override
    public void close() {
    }

    @Override
    public void destroy() {
    }
}
