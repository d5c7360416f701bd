/*
 * A ChannelFactory for plain TCP: client transports are SocketTransports to a route's address,
 * server transports are SocketServerTransports on the configured host, and routes travel as
 * "uri:urn:inet-endpoint:" strings that parseRoute reads and endpoint writes. The connected flag
 * follows network events; start and stop do nothing.
 */
package com.talvalia;

import android.content.Context;

/**
 * The "inet" external channel: TCP to a device's inet route. Its routers listen on host:port; a
 * caller's own route travels as the inet-endpoint URI of WifiRouteDescriptor.
 */
public class InetChannel implements ChannelFactory {
    public final Context context;
    public final String host;
    public final int port;
    /**
     * Starts true and is overwritten by each network event; volatile so that a write is seen by
     * later reads from any thread.
     */
    public volatile boolean connected = true;

    public InetChannel(Context context, String host, int port) {
        this.context = context;
        this.host = host;
        this.port = port;
    }

    @Override
    public String getId() {
        return "inet";
    }

    public String getTransportId() {
        return "inet";
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public ConnectionTransport createTransport(TransportOptions options) {
        // The local transport uses the route's secure port and the remote one its unsecure port;
        // both are built by socket().
        return socket(options, options.route.securePort);
    }

    @Override
    public ConnectionTransport createRemoteTransport(TransportOptions options) {
        return socket(options, options.route.unsecurePort);
    }

    private static ConnectionTransport socket(TransportOptions options, int port) {
        Route route = options.route;
        // A route's ipv4 is preferred; its hostname is used only when ipv4 is null.
        String address = route.ipv4 != null ? route.ipv4 : route.hostname;
        // A positive connectTimeout wins; zero or less falls back to the overall timeout, e.g.
        // connectTimeout 0 and timeout 5000 gives 5000.
        int connectTimeout = options.connectTimeout > 0 ? options.connectTimeout : options.timeout;
        return new SocketTransport(address, port, connectTimeout, options.readTimeout);
    }

    @Override
    public String resolveChannelName(Route route) {
        return new WifiRouteDescriptor(route, context).route;
    }

    /** The route in an inet-endpoint URI ("...:ipv4:a:unsec:p:sec:q"), or null. */
    @Override
    public Route parseRoute(String uri) {
        if (uri == null || !uri.startsWith("uri:urn:inet-endpoint:")) {
            return null;
        }
        String[] parts = uri.substring("uri:urn:inet-endpoint:".length()).split(":", -1);
        Route route = new Route();
        // A trailing key without a value is skipped, and unknown keys are ignored.
        for (int i = 0; i + 1 < parts.length; i += 2) {
            String value = parts[i + 1];
            if (parts[i].equals("ipv4")) {
                route.ipv4 = value;
            } else if (parts[i].equals("mac")) {
                route.macAddress = value;
            } else if (parts[i].equals("unsec") && Integer.parseInt(value) >= 0) {
                route.unsecurePort = Integer.parseInt(value);
                route.portsSet[0] = true;
            } else if (parts[i].equals("sec") && Integer.parseInt(value) >= 0) {
                route.securePort = Integer.parseInt(value);
                route.portsSet[1] = true;
            }
        }
        // A route with no ipv4 gives null, even when it has ports or a MAC address.
        return route.ipv4 != null ? route : null;
    }

    @Override
    public Route getRoute(String metadata, ConnectionTransport transport) {
        return parseRoute(metadata);
    }

    /** The address a peer reaches this end of the connection on. */
    @Override
    public String getConnectionString(ConnectionTransport transport) {
        if (!(transport instanceof SocketTransport) || ((SocketTransport) transport).socket == null) {
            return null;
        }
        java.net.Socket socket = ((SocketTransport) transport).socket;
        // The local side's address and port are reported as the unsecure endpoint, with the secure
        // port written as -1.
        return endpoint(socket.getLocalAddress().getHostAddress(), socket.getLocalPort());
    }

    /** The inet-endpoint URI of an address and its unsecure port, with no secure port. */
    private static String endpoint(String ipv4, int unsecurePort) {
        return "uri:urn:inet-endpoint:ipv4:" + ipv4 + ":unsec:" + unsecurePort + ":sec:-1";
    }

    /** Offers no data channel. */
    @Override
    public ChannelCapabilities getCapabilities() {
        return new ChannelCapabilities();
    }

    public ServerTransport createServerTransport() {
        return new SocketServerTransport(host, port);
    }

    /** There is no TLS here: the secure router has no transport. */
    public ServerTransport createSecureServerTransport() {
        return null;
    }

    @Override
    public ServerTransport getServerTransport() {
        // Port 0 here, unlike the configured port of createServerTransport; the actual port is
        // read after listen in getDirectConnectionInfo.
        return new SocketServerTransport(host, 0);
    }

    @Override
    public ServerTransport getDirectServerTransport() {
        return new SocketServerTransport(host, 0);
    }

    @Override
    public String getDirectConnectionInfo(ServerTransport transport, boolean direct) {
        SocketServerTransport server = (SocketServerTransport) transport;
        // The server must listen before its socket's address and local port can be read for the
        // URI.
        server.listen();
        return endpoint(server.serverSocket.getInetAddress().getHostAddress(), server.serverSocket.getLocalPort());
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        connected = event.localNetworkConnected;
    }

    @Override
    public int compareTo(ChannelFactory other) {
        // Factories order by their id strings, so this one sorts as "inet".
        return getId().compareTo(other.getId());
    }
}
