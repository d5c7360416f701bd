package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The platform started and stopped, the mDNS record round trip, the registry's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePlatformTest {
    private final TestExplorer mdns = new TestExplorer("mdns");
    private final TestExplorer tclocal = new TestExplorer("tclocal");
    private PlatformCoreManager platform;
    private RegistrarService registrar;

    /** An explorer on the inet transport that records its start and stop. */
    static class TestExplorer implements ExchangingExplorer {
        final String id;
        final List<String> calls = new ArrayList<>();

        TestExplorer(String id) {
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

        public void start(ExplorerManager owner, RegistrarService registrar, DiscoveryUpdate update) {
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
        public Map<String, Explorer> getTransports() {
            Map<String, Explorer> explorers = new HashMap<>();
            explorers.put(mdns.id, mdns);
            explorers.put(tclocal.id, tclocal);
            return explorers;
        }
    }

    @Before
    public void setUp() {
        CommonUtils.localDevice = null;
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
        for (int i = 0; i < 50 && CommonUtils.getLocalDevice(true).routes.get("inet") == null; i++) {
            Thread.sleep(100);
        }
        return CommonUtils.getLocalDevice(true).routes.get("inet");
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
     * The system services come up in the object cache, their sids reserved, the inet router
     * on this device's route; a service registered with the registrar is found there.
     */
    @Test
    public void platformStartsRegistersFindsAndStops() throws Exception {
        assertEquals(Arrays.asList("start"), mdns.calls);
        new java.net.Socket("127.0.0.1", routerRoute().unsecurePort).close();
        DiscoveryService client = CommonUtils.getDiscoveryConnection().getClient();
        client.registerService(service("svc.photos"), Collections.singletonList("inet"));
        assertTrue(client.getServicesForDevice(CommonUtils.getLocalDevice(false)).contains(service("svc.photos")));
        assertTrue(ObjectCacheTransport.cachedClients.containsKey(DeviceManagerService.DESCRIPTION.sid));
        try {
            client.registerService(DeviceManagerService.DESCRIPTION, Collections.singletonList("inet"));
            fail("registered a system service's sid");
        } catch (Exception reserved) {
            assertTrue(reserved instanceof ServerException);
        }

        platform.stop();
        assertEquals(Arrays.asList("start", "stop"), mdns.calls);
        assertFalse(ObjectCacheTransport.cachedClients.containsKey("registrar"));
        platform.start();
    }

    /** A stop too many is ignored, and the next start and stop still start and stop the channels. */
    @Test
    public void extraStopLeavesTheNextStartAndStopWhole() {
        List<String> calls = new ArrayList<>();
        platform.channels.put("counted", new InetChannel(RuntimeEnvironment.getApplication(), "127.0.0.1", 0) {
            @Override
            public void start() {
                calls.add("start");
            }

            @Override
            public void stop() {
                calls.add("stop");
            }
        });
        platform.stop();
        platform.stop();
        platform.start();
        platform.stop();
        assertEquals(Arrays.asList("stop", "start", "stop"), calls);
        platform.start();
    }

    /**
     * Another device in this process: a new instance of this test, its class and the platform's
     * code loaded anew, so their statics (this device, the platform, the object cache) are its own.
     */
    private static Object anotherDevice() throws Exception {
        ClassLoader shared = DevicePlatformTest.class.getClassLoader();
        ClassLoader own = new ClassLoader(shared) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.talvalia.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = shared.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] code = in.readAllBytes();
                        return defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        return own.loadClass(DevicePlatformTest.class.getName()).getConstructor().newInstance();
    }

    /**
     * Registers a service, then announces this device's record; gives its uuid and the record's
     * name, port and TXT data. A record must name a secure port too, so its route gets one (there
     * is no secure router here).
     */
    public Object[] announce() throws Exception {
        CommonUtils.putLocalRoute("inet", device("x", "127.0.0.1", routerRoute().unsecurePort).routes.get("inet"));
        registrar.registerService(service("svc.photos"), Collections.singletonList("inet"));
        ServiceHost engine = new ServiceHost();
        MdnsDiscoveryManager announcer = new MdnsDiscoveryManager(RuntimeEnvironment.getApplication(), mdns);
        announcer.registrar.jmdnsImpl = engine;
        announcer.registrar.descriptionStore = new DescriptionStore();
        announcer.registrar.createOrResetService(DeviceManagerService.DESCRIPTION);
        TextRecord record = (TextRecord) engine.cache.allRecords().get(0);
        return new Object[]{CommonUtils.getLocalUuid(), record.qualifiedName, record.port, record.text};
    }

    /** Whether this device's registry holds that service of that device. */
    public boolean knows(String uuid, String sid) {
        return registrar.deviceRegistry.getService(uuid, sid) != null;
    }

    /**
     * Two platforms of this code on 127.0.0.1. The TXT record the other one announces,
     * heard by this one, becomes a device it reaches at the announced route (the other's router) to
     * exchange services with its device manager; each device's service lands in the other's
     * registry. Heard again unchanged, it gives the stored device without a new exchange.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void announcedRecordBecomesADeviceAndItsServices() throws Exception {
        registrar.registerService(service("svc.music"), Collections.singletonList("inet"));
        Object other = anotherDevice();
        other.getClass().getMethod("setUp").invoke(other);
        try {
            Object[] announced = (Object[]) other.getClass().getMethod("announce").invoke(other);
            String peer = (String) announced[0];
            ServiceHost engine = new ServiceHost();
            engine.register(new TextRecord((Map<String, String>) announced[1], (Integer) announced[2], 0, 0, false,
                    (byte[]) announced[3]));
            MdnsDiscoveryManager listening = new MdnsDiscoveryManager(RuntimeEnvironment.getApplication(), mdns);
            listening.registrar.jmdnsImpl = engine;
            MdnsServiceTracker discovery = registrar.discoveryManager.mdnsTracker;
            discovery.listener = mdns;
            discovery.transport = listening;
            listening.registrar.discoveryRegistry = new DiscoveryRegistry(discovery);
            listening.registrar.addServiceListener();

            assertTrue(knows(peer, "svc.photos"));
            assertEquals(true, other.getClass().getMethod("knows", String.class, String.class)
                    .invoke(other, CommonUtils.getLocalUuid(), "svc.music"));
            assertEquals(MdnsRecord.State.COMPLETED, discovery.recordRegistry.records.values().iterator().next().state);
            // Heard again unchanged (same hash and sequence): the stored device, and no new exchange.
            String name = discovery.recordRegistry.records.keySet().iterator().next();
            assertEquals(peer, discovery.onServiceAdded(name).uuid);
        } finally {
            other.getClass().getMethod("tearDown").invoke(other);
        }
    }

    /** The mdns routes win over tclocal ones whatever the order they came in. */
    @Test
    public void mdnsRouteWinsOverTclocal() {
        DeviceServicesRecord record = new DeviceServicesRecord(device("tv", "10.0.0.2", 80), null);
        record.updateService(tclocal, device("tv", "10.0.0.2", 80));
        assertEquals("10.0.0.2", record.getRecord(true).routes.get("inet").ipv4);
        assertTrue(record.updateService(mdns, device("tv", "10.0.0.1", 80)));
        assertEquals("10.0.0.1", record.getRecord(true).routes.get("inet").ipv4);
        assertFalse(record.updateService(mdns, device("tv", "10.0.0.1", 80)));
    }

    /** A device that stops answering on its route is lost once, its services with it. */
    @Test
    public void unreachableDeviceIsLostOnce() throws Exception {
        List<String> lost = new ArrayList<>();
        RegistrarService counting = new RegistrarService() {
            @Override
            public void invokeServiceLostCallbacks(Explorer explorer, ServiceInfo service, DeviceInfo device) {
                lost.add(device.uuid + "/" + service.sid);
            }
        };
        ExplorerManager counted = counting.discoveryManager;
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

    /** A cast display found again under a new uuid (same CDS id) keeps its services. */
    @Test
    public void castDisplayFoundUnderANewUuidKeepsItsServices() {
        ExplorerManager owner = registrar.discoveryManager;
        DeviceInfo before = device("cast1", "10.0.0.3", 80);
        before.deviceType = DeviceConstants.WhisperCast.TYPE;
        before.cdsId = "cds-1";
        owner.deviceFound(mdns, before);
        owner.serviceAdded(mdns, service("svc.photos"), before);
        DeviceInfo after = device("cast2", "10.0.0.4", 80);
        after.deviceType = DeviceConstants.WhisperCast.TYPE;
        after.cdsId = "cds-1";
        assertTrue(owner.deviceFound(mdns, after));
        assertTrue(knows("cast2", "svc.photos"));
    }

    /** A device seen only by an explorer outside the priority order has no route to drop. */
    @Test
    public void deviceSeenOnlyByAnUnrankedExplorerHasNoRoutes() {
        TestExplorer tcomm = new TestExplorer("tcomm");
        platform.transportsById.put(tcomm.id, tcomm);
        DeviceServicesRecord record = new DeviceServicesRecord(device("tv", "10.0.0.2", 80), null);
        record.updateService(tcomm, device("tv", "10.0.0.2", 80));
        assertNull(record.getRecordExcludingEnabled().routes);
    }

    /** The device info asked for again carries a new generation once this device changed. */
    @Test
    public void deviceInfoGenerationFollowsTheLocalDevice() {
        registrar.discoveryManager.deviceFound(mdns, device("tv", "10.0.0.2", 80));
        int first = registrar.getDeviceInfoLevel1("tv").generation;
        CommonUtils.putLocalRoute("cloud", new Route());
        assertEquals(first + 1, registrar.getDeviceInfoLevel1("tv").generation);
    }

    /**
     * A service is reached on a channel of its own this platform has, whatever follows it;
     * an app's cleanup leaves other apps' callbacks; a search may name no explorers.
     */
    @Test
    public void registrarKeepsToTheChannelsAndAppsGiven() {
        platform.channelDescriptors.put("local", new MemoryChannel("local"));
        registrar.registerService(service("svc.music"), Arrays.asList("local", "inet"));
        assertNotNull(registrar.getServiceTransport("svc.music"));

        String mine = registrar.createCallbackRegistration("com.example", "inet", DeviceFlag.ALL.value, (short) 1, 0).description.sid;
        String other = registrar.createCallbackRegistration("com.example.player", "inet", DeviceFlag.ALL.value, (short) 1, 0).description.sid;
        registrar.removeAppCallbacks("com.example");
        registrar.removeAppCallbacks("");
        assertFalse(registrar.serviceRecords.containsKey(mine));
        assertTrue(registrar.serviceRecords.containsKey(other));
        assertTrue(registrar.serviceRecords.containsKey("svc.music"));

        registrar.searchForServices(service("svc.music"), null);
    }
}
