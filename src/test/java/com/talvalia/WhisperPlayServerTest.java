/*
 * Serves a callback service through WhisperPlayServer on the app's internal channel and checks it
 * from the client side with ConnectionManager and WhisperLinkTransport. setUp starts a test
 * platform over the shared Registrar and TestPlatform, whose settings and external channels some
 * tests fill before serving; tearDown stops it. callbacks and serve are static so
 * ThreadPoolServiceRouterTest serves the same service, and serve returns only once the server is
 * listening. Tests cover registration while served, calls reaching the Recorder, when the service
 * stops, the connection-info header and the one-connection-per-device policy.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A registered service served by WhisperPlayServer on the app's internal channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhisperPlayServerTest {
    private final PlatformFakes.Registrar registrar = new PlatformFakes.Registrar();
    private final PlatformFakes.TestPlatform host = new PlatformFakes.TestPlatform();
    private PlatformManager platform;

    @Before
    public void setUp() {
        platform = PlatformFakes.start(host, registrar);
    }

    @After
    public void tearDown() {
        PlatformFakes.stop(platform);
    }

    /** The platform's callback service, served by its own processor; its stop is recorded as a call. */
    static DescribedService callbacks(ServiceInfo info, ServiceMessagesTest.Recorder handler) {
        return new DescribedService() {
            public Object getHandle() {
                // The service is its own handle.
                return this;
            }

            public ServiceInfo getDescription() {
                return info;
            }

            public MessageProcessor getProcessor() {
                // Each call makes a new processor, all passing calls to the same Recorder.
                return new ServiceMessages.ServiceProcessor<>(handler);
            }

            @Override
            public void stop() {
                // Stopping is recorded like a call, so tests can tell from the Recorder whether
                // and when the service was stopped.
                handler.calls.add(new Object[] {"stop"});
            }
        };
    }

    /** A started server of the callback service, once its listener listens. */
    static WhisperPlayServer serve(ServiceInfo info, ServiceMessagesTest.Recorder handler) throws InterruptedException {
        WhisperPlayServer.ServerConfig config =
                new WhisperPlayServer.ServerConfig(Collections.singletonList(callbacks(info, handler)));
        // listeningCallback opens the latch; waiting up to five seconds means callers connect only
        // after the listener is up, and the assertion fails otherwise.
        CountDownLatch listening = new CountDownLatch(1);
        config.listeningCallback = listening::countDown;
        WhisperPlayServer server = new WhisperPlayServer(config);
        server.start();
        assertTrue(listening.await(5, TimeUnit.SECONDS));
        return server;
    }

    @Test
    public void callReachesTheServedServiceThroughConnectionManager() throws Exception {
        ServiceInfo info = new ServiceInfo("svc.callbacks", "Callbacks", 0, 0, 0, (short) 1);
        ServiceMessagesTest.Recorder handler = new ServiceMessagesTest.Recorder();
        WhisperPlayServer server = serve(info, handler);
        // While served, the service is registered as the registrar's only local service.
        assertEquals(Collections.singletonList(info), registrar.local);

        ConnectionManager<ServiceMessages.ServiceHandler, ServiceMessages.ServiceClient> connection =
                new ConnectionManager<>(info, new ServiceMessages.ServiceClient.ServiceClientFactory());
        ServiceMessages.ServiceHandler client = connection.connectDefault();
        // With no device given the connection goes to the local service, so its channel is the
        // platform's name.
        assertEquals(platform.getPlatformName(), connection.channel);
        client.discoveryComplete("mdns");
        assertEquals("discovery", handler.calls.get(0)[0]);
        assertEquals("mdns", handler.calls.get(0)[1]);
        connection.close();

        server.stop();
        // Waits on the server's monitor, five seconds at a time, until running is false; only then
        // is the registration checked as removed.
        synchronized (server) {
            while (server.running) {
                server.wait(5000);
            }
        }
        assertTrue(registrar.local.isEmpty());
    }

    /** The served service is stopped with its server, not when the server starts. */
    @Test
    public void servedServiceStopsWithItsServerOnly() throws Exception {
        ServiceMessagesTest.Recorder handler = new ServiceMessagesTest.Recorder();
        WhisperPlayServer server = serve(new ServiceInfo("svc.callbacks", "Callbacks", 0, 0, 0, (short) 1), handler);
        // Starting the server records nothing, so the service was not stopped on start.
        assertTrue(handler.calls.isEmpty());
        server.stop();
        // One stop of the server gives exactly one recorded stop.
        assertEquals(1, handler.calls.size());
        assertEquals("stop", handler.calls.get(0)[0]);
    }

    /**
     * A connection asking for a direct app connection gets the service's plain listener on its
     * channel, or its direct one once the service is flagged for it; each is started once.
     */
    @Test
    public void directAppConnectionGetsThePlainOrTheDirectListener() throws Exception {
        host.external.put("inet", new InetChannel(RuntimeEnvironment.getApplication(), "127.0.0.1", 0));
        PlatformFakes.addExternalServer(platform);
        ServiceInfo info = new ServiceInfo("svc.callbacks", "Callbacks", 0, 0, 0, (short) 1);
        WhisperPlayServer server = serve(info, new ServiceMessagesTest.Recorder());
        // The link is never opened: only its service, its "inet" channel and the direct-connection
        // flag below are set.
        WhisperLinkTransport link = new WhisperLinkTransport(null, null, info, null, null, false, null, null, "inet",
                null, false, null, 0, null, null, null);
        link.directAppConn = true;
        WhisperPlayServer.addConnectionInfoHeader(server, link, info.sid);
        String plain = link.responseHeaders.get("x-amzn-app-conn-info");
        // Flagging the registered service for direct app connection changes which listener the
        // header describes.
        registrar.local.get(0).flags = Condition.DIRECT_APP_CONNECTION.value;
        WhisperPlayServer.addConnectionInfoHeader(server, link, info.sid);
        String direct = link.responseHeaders.get("x-amzn-app-conn-info");
        assertNotEquals(plain, direct);
        // A third call gives the same header, so the direct listener is reused rather than started
        // again.
        WhisperPlayServer.addConnectionInfoHeader(server, link, info.sid);
        assertEquals(direct, link.responseHeaders.get("x-amzn-app-conn-info"));
        assertEquals(3, server.listeners.size());
        server.stop();
    }

    /** A client end on the internal channel that says it comes from the given device. */
    private WhisperLinkTransport connect(ServiceInfo info, String uuid) {
        DeviceInfo device = CommonUtils.getLocalDevice(false);
        device.uuid = uuid;
        String channel = platform.getPlatformName();
        // The transport comes from the platform's own channel factory, so the link stays on the
        // internal channel while its device carries the given uuid.
        WhisperLinkTransport link = new WhisperLinkTransport(platform.getChannelFactory(null, channel).getTransport(info.sid, 0),
                null, info, device, null, true, null, null, channel, null, false, null, 0, null, null, null);
        link.open();
        return link;
    }

    /**
     * With the service under the one-connection-per-remote-device setting, a device's second
     * connection ends its first; the setting falls back to its default when it can't be read.
     */
    @Test
    public void secondConnectionOfADeviceEndsItsFirst() throws Exception {
        // The setting is JSON naming the services under the policy in a serviceIds array.
        host.settings.values.put("whisperplay.conn_policy_one_per_remote_device", "{\"serviceIds\": [\"svc.callbacks\"]}");
        ServiceInfo info = new ServiceInfo("svc.callbacks", "Callbacks", 0, 0, 0, (short) 1);
        ServiceMessagesTest.Recorder handler = new ServiceMessagesTest.Recorder();
        WhisperPlayServer server = serve(info, handler);

        WhisperLinkTransport first = connect(info, "device-x");
        // Both links carry the same uuid, so the server counts them as one device's two
        // connections.
        WhisperLinkTransport second = connect(info, "device-x");
        try {
            first.readFully(new byte[1], 0, 1);
            fail("first connection still open");
        } catch (StreamException ended) {
            // Reading from the ended first link fails with type 4.
            assertEquals(4, ended.type);
        }
        ((ServiceMessages.ServiceClient) new ServiceMessages.ServiceClient.ServiceClientFactory().getClient(second.getProtocol()))
                .discoveryComplete("mdns");
        // The second link still reaches the service: its call is the only one recorded.
        assertEquals(1, handler.calls.size());
        second.close();

        // This JSON has "services" instead of "serviceIds", so it can't be read and the set falls
        // back to its one-service default.
        server.applyConnectionPolicy("{\"services\": [\"svc.callbacks\"]}");
        assertEquals(Collections.singleton("amzn.aiv.messaging"), server.onePerDeviceServices);
        server.stop();
    }
}
