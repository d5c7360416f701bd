package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job F: a registered service served by WhisperPlayServer on the app's internal channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhisperPlayServerTest {
    private final PlatformFakes.Registrar registrar = new PlatformFakes.Registrar();
    private PlatformManager platform;

    @Before
    public void setUp() {
        platform = PlatformFakes.start(new PlatformFakes.TestPlatform(), registrar);
    }

    @After
    public void tearDown() {
        PlatformFakes.stop(platform);
    }

    /** The callback service of the first commit, served by its own processor. */
    static DescribedService callbacks(ServiceInfo info, ServiceMessages.ServiceHandler handler) {
        return new DescribedService() {
            public Object getHandle() {
                return this;
            }

            public ServiceInfo getDescription() {
                return info;
            }

            public MessageProcessor getProcessor() {
                return new ServiceMessages.ServiceProcessor<>(handler);
            }
        };
    }

    @Test
    public void callReachesTheServedServiceThroughConnectionManager() throws Exception {
        ServiceInfo info = new ServiceInfo("svc.callbacks", "Callbacks", 0, 0, 0, (short) 1);
        ServiceMessagesTest.Recorder handler = new ServiceMessagesTest.Recorder();
        WhisperPlayServer.ServerConfig config =
                new WhisperPlayServer.ServerConfig(Collections.singletonList(callbacks(info, handler)));
        CountDownLatch listening = new CountDownLatch(1);
        config.listeningCallback = listening::countDown;
        WhisperPlayServer server = new WhisperPlayServer(config);
        server.start();
        assertEquals(Collections.singletonList(info), registrar.local);
        assertTrue(listening.await(5, TimeUnit.SECONDS));

        ConnectionManager<ServiceMessages.ServiceHandler, ServiceMessages.ServiceClient> connection =
                new ConnectionManager<>(info, new ServiceMessages.ServiceClient.ServiceClientFactory());
        ServiceMessages.ServiceHandler client = connection.connectDefault();
        assertEquals(platform.getPlatformName(), connection.channel);
        client.discoveryComplete("mdns");
        assertEquals("discovery", handler.calls.get(0)[0]);
        assertEquals("mdns", handler.calls.get(0)[1]);
        connection.close();

        server.stop();
        synchronized (server) {
            while (server.running) {
                server.wait(5000);
            }
        }
        assertTrue(registrar.local.isEmpty());
    }
}
