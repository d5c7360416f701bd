package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs H, I, J: the platform started and stopped, the mDNS record round trip, the registry's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePlatformTest {
    private final Explorer mdns = new Explorer("mdns");
    private final Explorer tclocal = new Explorer("tclocal");
    private PlatformCoreManager platform;
    private RegistrarService registrar;

    /** An explorer on the inet transport that records its start and stop. */
    static class Explorer implements ExchangingService {
        final String id;
        final List<String> calls = new ArrayList<>();

        Explorer(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getKind() {
            return "inet";
        }

        public String getName() {
            return "inet";
        }

        public String getTransportId() {
            return "inet";
        }

        public void start(DeviceOwner owner, RegistrarService registrar, DiscoveryUpdate update) {
            calls.add("start");
        }

        public void stop(boolean clear) {
            calls.add("stop");
        }
    }

    /** The host's platform: the two explorers and the inet channel on 127.0.0.1. */
    class TestPlatform extends PlatformFakes.CoreTestPlatform {
        TestPlatform() {
            external.put("inet", new InetChannel(RuntimeEnvironment.getApplication(), "127.0.0.1", 0));
        }

        /** The service lists known by hash, in the app's database. */
        @Override
        public <F> F getFeature(Class<F> type) {
            HashServicesDatabase hashes = new HashServicesDatabase(RuntimeEnvironment.getApplication());
            hashes.database = hashes.getWritableDatabase();
            return type.cast((HashServicesFeature) () -> hashes);
        }

        @Override
        public Map<String, Service> getTransports() {
            Map<String, Service> explorers = new HashMap<>();
            explorers.put(mdns.id, mdns);
            explorers.put(tclocal.id, tclocal);
            return explorers;
        }
    }

    @Before
    public void setUp() {
        ArrayUtils.localDevice = null;
        platform = new PlatformCoreManager();
        platform.initialize(new TestPlatform());
        platform.start();
        registrar = platform.getRegistrar();
    }

    @After
    public void tearDown() {
        platform.stop();
        PlatformManager.sharedInstance = null;
    }

    private static DeviceInfo device(String uuid, String ipv4, int port) {
        DeviceInfo device = new DeviceInfo();
        device.uuid = uuid;
        device.friendlyName = "TV " + uuid;
        Route route = new Route();
        route.ipv4 = ipv4;
        route.setUnsecurePort(port);
        route.setSecurePort(port + 1);
        device.putRoute("inet", route);
        return device;
    }

    /** The route the platform's inet router serves this device on, once it listens. */
    private static Route routerRoute() throws InterruptedException {
        for (int i = 0; i < 50 && ArrayUtils.getLocalDevice(true).routes.get("inet") == null; i++) {
            Thread.sleep(100);
        }
        return ArrayUtils.getLocalDevice(true).routes.get("inet");
    }

    private static ServiceInfo service(String sid) {
        return new ServiceInfo(sid, sid, DeviceFlag.ALL.value, Capability.NONE.value, 0, (short) 1);
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Job H: the system services come up in the object cache, the inet router on this device's
     * route; a service registered with the registrar is found there.
     */
    @Test
    public void platformStartsRegistersFindsAndStops() throws Exception {
        assertEquals(Arrays.asList("start"), mdns.calls);
        new java.net.Socket("127.0.0.1", routerRoute().unsecurePort).close();
        DiscoveryService client = ArrayUtils.getDiscoveryConnection().getClient();
        client.registerService(service("svc.photos"), Collections.singletonList("inet"));
        assertTrue(client.getServicesForDevice(ArrayUtils.getLocalDevice(false)).contains(service("svc.photos")));
        assertTrue(ThrowingStream.cachedClients.containsKey(DeviceManagerService.DESCRIPTION.sid));

        platform.stop();
        assertEquals(Arrays.asList("start", "stop"), mdns.calls);
        assertFalse(ThrowingStream.cachedClients.containsKey("registrar"));
        platform.start();
    }

    /**
     * Job I: the TXT record this device announces, heard by another device, becomes a device it
     * reaches at the announced route to exchange services; the peer's device and services land in
     * its registry. Heard again unchanged, it gives the stored device without a new exchange.
     */
    @Test
    public void announcedRecordBecomesADeviceAndItsServices() throws Exception {
        SocketServerTransport listener = new SocketServerTransport("127.0.0.1", 0);
        listener.listen();
        int port = listener.serverSocket.getLocalPort();
        assertNotNull(routerRoute());
        Route route = device("x", "127.0.0.1", port).routes.get("inet");
        ArrayUtils.putLocalRoute("inet", route);
        ServiceHost engine = new ServiceHost();
        MdnsDiscoveryManager announcer = new MdnsDiscoveryManager(RuntimeEnvironment.getApplication(), mdns);
        announcer.registrar.jmdnsImpl = engine;
        announcer.registrar.descriptionStore = new DescriptionStore();
        announcer.registrar.createOrResetService(DeviceManagerService.DESCRIPTION);
        DeviceInfo peer = ArrayUtils.getLocalDevice(true);

        ArrayUtils.localDevice = null;
        registrar.registerService(DeviceManagerService.DESCRIPTION, Collections.singletonList("inet"));
        DeviceManagerService peerManager = new DeviceManagerService(registrar.discoveryManager) {
            @Override
            public DeviceServices exchangeDeviceServices(DeviceServices from, String channel) {
                return new DeviceServices(peer, Collections.singletonList(service("svc.photos")));
            }
        };
        CompletableFuture<String> served = CompletableFuture.supplyAsync(() -> {
            WhisperLinkTransport server = new WhisperLinkTransport(listener.accept(), null, null, null, null,
                    false, null, null, null, null, false, null, 0, null, null, null);
            server.open();
            server.flush();
            Protocol protocol = new DefaultProtocol(server, false, true);
            peerManager.createStub().process(protocol, protocol);
            return server.service.sid;
        });
        DiscoveryManager2 discovery = registrar.discoveryManager.discoveryManager2;
        discovery.listener = mdns;
        discovery.transport = announcer;
        announcer.registrar.jmDNS = new DiscoveryRegistry(discovery);
        announcer.registrar.addServiceListener();

        assertEquals("amzn.dmgr", served.get(5, TimeUnit.SECONDS));
        listener.close();
        assertEquals(peer.friendlyName, registrar.deviceRegistry.getDevice(peer.uuid, true).friendlyName);
        assertNotNull(registrar.deviceRegistry.getService(peer.uuid, "svc.photos"));
        assertEquals(MdnsRecord.State.COMPLETED, discovery.recordRegistry.records.values().iterator().next().state);
        // Heard again unchanged (same hash and sequence): the stored device, and no new exchange.
        String name = discovery.recordRegistry.records.keySet().iterator().next();
        assertEquals(peer.uuid, discovery.onServiceAdded(name).uuid);
    }

    /** Job J: mdns routes win over tclocal ones whatever the order they came in. */
    @Test
    public void mdnsRouteWinsOverTclocal() {
        DeviceServiceManager record = new DeviceServiceManager(device("tv", "10.0.0.2", 80), null);
        record.updateService(tclocal, device("tv", "10.0.0.2", 80));
        assertEquals("10.0.0.2", record.getRecord(true).routes.get("inet").ipv4);
        assertTrue(record.updateService(mdns, device("tv", "10.0.0.1", 80)));
        assertEquals("10.0.0.1", record.getRecord(true).routes.get("inet").ipv4);
        assertFalse(record.updateService(mdns, device("tv", "10.0.0.1", 80)));
    }

    /** Job J: a device that stops answering on its route is lost once, its services with it. */
    @Test
    public void unreachableDeviceIsLostOnce() throws Exception {
        List<String> lost = new ArrayList<>();
        RegistrarService counting = new RegistrarService() {
            @Override
            public void invokeServiceLostCallbacks(Service explorer, ServiceInfo service, DeviceInfo device) {
                lost.add(device.uuid + "/" + service.sid);
            }
        };
        DeviceOwner counted = counting.discoveryManager;
        DeviceInfo tv = device("tv", "127.0.0.1", closedPort());
        counted.deviceFound(mdns, tv);
        counted.serviceAdded(mdns, service("svc.photos"), tv);
        LostListener verifier = new LostListener(counted.verifier.lostVerifier, counted, null);
        PendingCheck check = new PendingCheck(new DeviceChannelKey("tv", "inet"), 0);
        verifier.check(check);
        verifier.check(check);
        assertEquals(Collections.singletonList("tv/svc.photos"), lost);
        assertNull(counted.records.getDevice("tv", true));
    }
}
