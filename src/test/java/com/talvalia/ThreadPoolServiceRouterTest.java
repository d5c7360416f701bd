package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A call to another device's service over its "inet" route reaches the router that the
 * platform starts on 127.0.0.1, which bridges it to the service served on the internal channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolServiceRouterTest {
    private final ServiceInfo info = new ServiceInfo("svc.callbacks", "Callbacks", 0, 0, 0, (short) 1);
    private final ServiceMessagesTest.Recorder handler = new ServiceMessagesTest.Recorder();
    private PlatformCoreManager platform;
    private WhisperPlayServer server;

    @Before
    public void setUp() throws Exception {
        PlatformFakes.CoreTestPlatform host = new PlatformFakes.CoreTestPlatform();
        // Port 0 lets the system choose the router's port, which routerPort reads back.
        host.external.put("inet", new InetChannel(RuntimeEnvironment.getApplication(), "127.0.0.1", 0));
        platform = new PlatformCoreManager();
        platform.initialize(host);
        platform.start();
        server = WhisperPlayServerTest.serve(info, handler);
    }

    @After
    public void tearDown() {
        server.stop();
        platform.stop();
        PlatformManager.sharedInstance = null;
    }

    /** The port the platform's inet router listens on, once it does. */
    private int routerPort() throws InterruptedException {
        // The first router's server transport is unwrapped from its ChannelTransport to the
        // SocketServerTransport underneath, whose serverSocket stays null until it listens.
        SocketServerTransport socket = (SocketServerTransport) ((ChannelTransport) platform.routers.get(0).serverTransport).transport;
        // Polls up to 100 times at 50 ms, about five seconds; if no socket appears the return line
        // fails on null.
        for (int i = 0; i < 100 && socket.serverSocket == null; i++) {
            Thread.sleep(50);
        }
        return socket.serverSocket.getLocalPort();
    }

    /** Another device: its own uuid, and an inet route to the given port of 127.0.0.1. */
    private static DeviceInfo device(String uuid, int port) {
        DeviceInfo device = new DeviceInfo();
        device.uuid = uuid;
        device.friendlyName = "TV";
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        // Only an IPv4 address and an unsecured port are set, so the inet route is the one path to
        // try.
        route.setUnsecurePort(port);
        device.putRoute("inet", route);
        return device;
    }

    private ConnectionManager<ServiceMessages.ServiceHandler, ServiceMessages.ServiceClient> connection(DeviceInfo device) {
        return new ConnectionManager<>(device, info, new ServiceMessages.ServiceClient.ServiceClientFactory(), null);
    }

    @Test
    public void callIsRoutedToTheServiceOfTheDevice() throws Exception {
        ConnectionManager<ServiceMessages.ServiceHandler, ServiceMessages.ServiceClient> connection =
                connection(device("device-b", routerPort()));
        ServiceMessages.ServiceHandler client = connection.connectDefault();
        // The connection chose the device's inet route as its channel.
        assertEquals("inet", connection.channel);
        client.discoveryComplete("tcomm");
        // Each recorded call is an array whose first entry names the call and whose second holds
        // its argument.
        assertEquals("discovery", handler.calls.get(0)[0]);
        assertEquals("tcomm", handler.calls.get(0)[1]);
        connection.close();
    }

    /** The device refuses an unknown service (401): tried once more, then the connection fails. */
    @Test
    public void refusedServiceIsRetriedOnceThenFails() throws Exception {
        ConnectionManager<ServiceMessages.ServiceHandler, ServiceMessages.ServiceClient> connection =
                new ConnectionManager<>(device("device-b", routerPort()), new ServiceInfo("svc.none", "None", 0, 0, 0,
                        (short) 1), new ServiceMessages.ServiceClient.ServiceClientFactory(), null);
        try {
            connection.connectDefault();
            fail("connected to an unknown service");
        } catch (ConnectionException e) {
            // After the refusal and the one retry the outer code is -1, and its cause carries
            // 1005, the code a 401 becomes.
            assertEquals(-1, e.code);
            assertEquals(1005, ((ConnectionException) e.getCause()).code);
        }
    }

    /** A registered service's flags apply: one that needs symmetric discovery refuses an unknown device (505). */
    @Test
    public void symmetricServiceRefusesUnknownDevice() throws Exception {
        ServiceInfo symmetric = new ServiceInfo("svc.symmetric", "Symmetric", 0, 0,
                Condition.SYMMETRIC_DISCOVERY.value, (short) 1);
        // A second server serves the symmetric service beside the one from setUp; finally stops it
        // even when an assertion fails.
        WhisperPlayServer second = WhisperPlayServerTest.serve(symmetric, new ServiceMessagesTest.Recorder());
        try {
            new ConnectionManager<>(device("device-b", routerPort()), symmetric,
                    new ServiceMessages.ServiceClient.ServiceClientFactory(), null).connectDefault();
            fail("an unknown device reached a symmetric service");
        } catch (ConnectionException e) {
            // device-b was never discovered, so the symmetric service refuses it with 505, which
            // the client sees as 1008.
            assertEquals(1008, e.code);
        } finally {
            second.stop();
        }
    }

    /** A refused route fails over; with no channel left the connection has no route (code 1). */
    @Test
    public void refusedRouteEndsWithNoRoute() throws Exception {
        int port;
        // Binding and then closing a socket yields a port with nothing listening, so connecting to
        // it is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        try {
            connection(device("device-c", port)).connectDefault();
            fail("connected to a closed port");
        } catch (ConnectionException e) {
            // Once the refused inet route fails over and no channel is left, the code is 1.
            assertEquals(1, e.code);
        }
    }
}
