package com.talvalia;

/**
 * Starts one external router on the platform's pool. A socket router listens first, so that this
 * device's route on the channel carries the port it is reached on (the secure one for a secure router).
 */
public class RouterStartTask implements Runnable {
    public final PlatformCoreManager manager;
    public final ThreadPoolServiceRouter router;

    public RouterStartTask(PlatformCoreManager manager, ThreadPoolServiceRouter router) {
        this.manager = manager;
        this.router = router;
    }

    @Override
    public void run() {
        ServerTransport transport = router.serverTransport instanceof ChannelTransport
                ? ((ChannelTransport) router.serverTransport).transport : router.serverTransport;
        if (transport instanceof SocketServerTransport) {
            SocketServerTransport socket = (SocketServerTransport) transport;
            socket.listen();
            synchronized (CommonUtils.class) {
                DeviceInfo local = CommonUtils.getLocalDevice(true);
                Route route = local.routes.containsKey(router.channelName) ? local.routes.get(router.channelName) : new Route();
                route.ipv4 = socket.serverSocket.getInetAddress().getHostAddress();
                if (router.secure) {
                    route.setSecurePort(socket.serverSocket.getLocalPort());
                } else {
                    route.setUnsecurePort(socket.serverSocket.getLocalPort());
                }
                CommonUtils.putLocalRoute(router.channelName, route);
            }
        }
        try {
            router.serve();
        } catch (Exception e) {
            // Once the router is stopped, serve() rethrows its closed socket or refuses to start.
            if (!router.stopped.get()) {
                throw e;
            }
        }
    }
}
