/*
 * Supplies the host side of the device platform within one process. TestPlatform builds an
 * AndroidPlatform over the Robolectric application with one in-memory internal channel keyed by
 * the package name, hands out an external channel map the tests fill themselves, and offers no
 * services. Registrar keeps registrations and known devices in memory. start initializes and
 * starts a PlatformManager and then puts the registrar into ObjectCacheTransport.cachedClients
 * under the default description's sid; stop removes that entry before stopping, and
 * addExternalServer installs a reflective ExternalServer.
 */
package com.talvalia;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.robolectric.RuntimeEnvironment;

/** The host's side of the device platform in tests: a Platform and a registrar in this process. */
final class PlatformFakes {
    /** An app context, the app's internal channel in memory, and external channels as given. */
    static class TestPlatform implements Platform<AndroidPlatform> {
        /**
         * createExternalChannels returns this same map object.
         */
        final Map<String, ChannelFactory> external = new ConcurrentHashMap<>();
        final WhisperParams settings = new WhisperParams();

        public void prepare() {
        }

        public AndroidPlatform createPlatform() {
            return new AndroidPlatform(RuntimeEnvironment.getApplication());
        }

        public void onPlatformCreated() {
        }

        public void completeSetup() {
        }

        public Map<String, ChannelDescriptor> createChannelFactories(AndroidPlatform p) {
            Map<String, ChannelDescriptor> internal = new ConcurrentHashMap<>();
            // Key and channel name are both the package name, which CoreTestPlatform also returns
            // as the platform name.
            internal.put(p.context.getPackageName(), new MemoryChannel(p.context.getPackageName()));
            return internal;
        }

        public Map<String, ChannelFactory> createExternalChannels(AndroidPlatform p) {
            return external;
        }

        public Settings getSettings() {
            return settings;
        }

        /**
         * Reports no services, and getService returns null for any type.
         */
        public <F extends PlatformService> boolean hasService(Class<F> type) {
            return false;
        }

        public <F extends PlatformService> F getService(Class<F> type) {
            return null;
        }
    }

    /** A core platform without explorers or extensions, named after the app (its internal channel). */
    static class CoreTestPlatform extends TestPlatform implements CorePlatform<AndroidPlatform> {
        public String getComponentId() {
            return "test";
        }

        public String getName() {
            return RuntimeEnvironment.getApplication().getPackageName();
        }

        public Map<String, Explorer> getTransports() {
            return new ConcurrentHashMap<>();
        }

        public ExtensionRegistry getExtensionRegistry() {
            return new ExtensionRegistry();
        }

        public Map<String, BaseService> getSystemServices() {
            return new ConcurrentHashMap<>();
        }

        public <F> F getFeature(Class<F> type) {
            return null;
        }
    }

    /** Keeps the services registered on this device and the remote devices it is told of. */
    static class Registrar extends RegistrarService {
        final List<ServiceInfo> local = new CopyOnWriteArrayList<>();
        final Map<String, DeviceInfo> devices = new ConcurrentHashMap<>();

        public List<ServiceInfo> getServicesForDevice(DeviceInfo device) {
            // Only the local device sees registrations, as the live list rather than a copy; other
            // devices get an empty list even if present in devices.
            return CommonUtils.isLocal(device) ? local : Collections.emptyList();
        }

        public ServiceInfo registerService(ServiceInfo service, List<String> channels) {
            // channels is ignored and a repeated registration is appended again; deregisterService
            // removes every entry with the same sid.
            local.add(service);
            return service;
        }

        public void deregisterService(ServiceInfo service) {
            local.removeIf(s -> s.sid.equals(service.sid));
        }

        public CallbackDescription createCallbackRegistration(String appId, String channel, int accessLevel,
                short version, int security) {
            // This registrar does not create callback registrations.
            throw new UnsupportedOperationException();
        }

        public void removeCallbackListener(CallbackDescription callback) {
        }

        public List<ServiceInfo> findServices(ConnectionRequest request) {
            // Matches by sid alone.
            return local.stream().filter(s -> s.sid.equals(request.sid)).collect(Collectors.toList());
        }

        public DeviceInfo getDevice(String uuid) {
            return devices.get(uuid);
        }

        public ConnectionInfo getDeviceInfoLevel1(String uuid) {
            ConnectionInfo info = new ConnectionInfo();
            info.localDevice = CommonUtils.getLocalDevice(true);
            // Null when the uuid is not in devices.
            info.remoteDevice = devices.get(uuid);
            return info;
        }
    }

    /** Initializes and starts a platform with the registrar in the object cache. */
    static PlatformManager start(TestPlatform host, RegistrarService registrar) {
        PlatformManager platform = new PlatformManager();
        platform.initialize(host);
        platform.start();
        // The registrar is cached after start, and stop removes it before shutting down.
        ObjectCacheTransport.cachedClients.put(CommonUtils.createDefaultDescription().sid, registrar);
        return platform;
    }

    /**
     * Gives the platform an ExternalServer that has no tokens of its own, finds each token valid and
     * serves a channel's transport as is.
     */
    static void addExternalServer(PlatformManager platform) {
        ((AndroidPlatform) platform.platform).services.put(ExternalServer.class, (ExternalServer) Proxy.newProxyInstance(
                ExternalServer.class.getClassLoader(), new Class<?>[] {ExternalServer.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "checkToken":
                            // Any token passes.
                            return "valid";
                        case "createChannelTransport":
                            // Wraps the given server transport with args[2]; args[1] is not used.
                            return new ChannelTransport((ServerTransport) args[0], (String) args[2]);
                        default:
                            // Any other method answers null.
                            return null;
                    }
                }));
    }

    static void stop(PlatformManager platform) {
        ObjectCacheTransport.cachedClients.remove(CommonUtils.createDefaultDescription().sid);
        platform.stop();
    }
}
