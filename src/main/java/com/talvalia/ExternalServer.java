/*
 * Declares the platform service that handles authentication tokens and builds secured transports.
 * Tokens are typed Object, so their shape is left to the implementation: they come from headers,
 * device and service info, or a service. They are then checked against a channel, turned into
 * extra header text, or cleared by uuid.
 */
package com.talvalia;

import java.util.Map;

/** Optional security provider of the platform; every use asks hasService first. */
public interface ExternalServer extends PlatformService {
    Object getAuthToken(DeviceInfo device, ServiceInfo service, ConnectionTransport transport);

    Object extractToken(Map<String, String> headers);

    /**
     * Takes the transport, the channel and the request headers together with the token being
     * checked.
     */
    Object checkToken(ConnectionTransport transport, Object token, String channel, Map<String, String> headers);

    String getExtraHeaders(Object token);

    Object createAuthToken(ServiceInfo service);

    void clearTokens(String uuid);

    ChannelTransport createChannelTransport(ServerTransport transport, Object options, String channel,
            boolean secure, boolean direct);

    /**
     * The parameter order differs from wrapTransport: connectionVersion comes before
     * connectionMetadata here, and deviceType is an int rather than a String. Arguments therefore
     * can't be forwarded between the two in the same order.
     */
    WhisperLinkTransport createWhisperLinkTransport(ConnectionTransport transport, String assocChannel,
            ServiceInfo service, DeviceInfo localDevice, DeviceInfo remoteDevice, String channel, String protocol,
            int connectionVersion, String connectionMetadata, String localRoute, int deviceType, String deviceKey);

    /** Wraps a transport of this device's service with the security it requires. */
    ConnectionTransport wrapTransport(ConnectionTransport transport, String assocChannel, ServiceInfo service,
            DeviceInfo localDevice, DeviceInfo remoteDevice, String channel, String protocol, String connectionMetadata,
            int connectionVersion, String localRoute, String deviceType, String deviceKey);
}
