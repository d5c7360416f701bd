package com.talvalia;

/**
 * An external channel such as "inet": transports to other devices by their route on it. Ordered
 * by preference.
 */
public interface ChannelFactory extends Comparable<ChannelFactory> {
    String getId();

    /** The transport the channel runs on ("inet", ...). */
    String getTransportId();

    ServerTransport createServerTransport();

    ServerTransport createSecureServerTransport();

    boolean isConnected();

    ConnectionTransport createTransport(TransportOptions options);

    ConnectionTransport createRemoteTransport(TransportOptions options);

    /** The text a peer turns back into this route with getRoute. */
    String resolveChannelName(Route route);

    Route parseRoute(String route);

    /** The caller's route, from the metadata it sent and the connection it came on. */
    Route getRoute(String metadata, ConnectionTransport transport);

    String getConnectionString(ConnectionTransport transport);

    ChannelCapabilities getCapabilities();

    ServerTransport getServerTransport();

    ServerTransport getDirectServerTransport();

    /** What a client needs to reach the transport directly. */
    String getDirectConnectionInfo(ServerTransport transport, boolean direct);

    void start();

    void stop();

    void onNetworkEvent(NetworkEvent event);
}
