package com.talvalia;

import java.util.Set;

/** Picks the transport to a service of this device. */
public class TransportFactory {
    public static final class InstanceHolder {
        public static final TransportFactory INSTANCE = new TransportFactory();
    }

    public enum ApiLevel {
        API_LEVEL1, API_LEVEL2
    }

    public static class TransportResult {
        public final ConnectionTransport transport;
        public final String channelId;

        public TransportResult(ConnectionTransport transport, String channelId) {
            this.transport = transport;
            this.channelId = channelId;
        }
    }

    public boolean isBridge(ServiceInfo service) {
        return CommonUtils.isBridgeService(service);
    }

    /** The app's own internal channel is named after it. */
    public String resolveChannel(String channel) {
        return CommonUtils.isNullOrEmpty(channel) ? PlatformManager.getInstance().getPlatformName() : channel;
    }

    /**
     * The listening end of a service of this device on the named internal channel (a system service
     * too, which clients of this process reach through the cache); null without one.
     */
    public ServerTransport createTransport(ServiceInfo service, String channel, int priority) {
        ChannelDescriptor descriptor = PlatformManager.getInstance().getChannelFactory(null, channel);
        if (descriptor == null) {
            return null;
        }
        ServerTransport transport = descriptor.getServerTransport(service.sid, priority);
        return transport instanceof CacheTransport ? transport : new ChannelTransport(transport, channel);
    }

    /**
     * A service whose object lives in this process is reached through the object cache; any other
     * through its internal channel, unless that channel is excluded. Null when there is none.
     */
    public TransportResult getTransport(ServiceInfo service, String channel, int timeout, Set<String> excluded) {
        if (service.sid != null && ObjectCacheTransport.cachedClients.containsKey(service.sid)) {
            return new TransportResult(new ObjectCacheTransport(service.sid), "cache");
        }
        ChannelDescriptor descriptor = PlatformManager.getInstance().getChannelFactory(service, resolveChannel(channel));
        if (descriptor == null || (excluded != null && excluded.contains(descriptor.getName()))) {
            return null;
        }
        return new TransportResult(descriptor.getTransport(service.sid, timeout), descriptor.getName());
    }
}
