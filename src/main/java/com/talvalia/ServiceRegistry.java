package com.talvalia;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Logger;

/**
 * System services hosted together; their server puts each in the object cache under its sid, so
 * this process reaches them through the cache channel. It also reserves each description with the
 * registrar and serves it on the internal channel with its own processor, where the router hands
 * a connection from another device.
 */
public class ServiceRegistry {
    public final Map<String, BaseService> services;
    public final int threads;
    public final RegistrarService registrar;
    public final Server server = new Server();

    public ServiceRegistry(Map<String, BaseService> services, int threads, RegistrarService registrar) {
        this.services = services;
        this.threads = threads;
        this.registrar = registrar;
    }

    public class Server {
        public WhisperPlayServer playServer;

        public void start() {
            List<ServiceSession> sessions = new ArrayList<>();
            for (Map.Entry<String, BaseService> entry : services.entrySet()) {
                entry.getValue().initialize();
                entry.getValue().start();
                ObjectCacheTransport.cachedClients.put(entry.getKey(), entry.getValue().getSelf());
                sessions.add(session(entry.getValue()));
            }
            WhisperPlayServer.ServerConfig config = new WhisperPlayServer.ServerConfig(sessions);
            config.threadLimit = threads;
            // It registers with the registrar it is given, which need not be in the object cache yet.
            playServer = new WhisperPlayServer(config) {
                @Override
                public ConnectionManager<DiscoveryService, DiscoveryClient> createRegistry() {
                    return null;
                }

                @Override
                public DiscoveryService getRegistrar(ConnectionManager<DiscoveryService, DiscoveryClient> mgr) {
                    return registrar;
                }

                @Override
                public void closeRegistry(ConnectionManager<DiscoveryService, DiscoveryClient> mgr) {
                }
            };
            playServer.start();
        }

        public void stop() {
            if (playServer != null) {
                playServer.stop();
            }
            for (Map.Entry<String, BaseService> entry : services.entrySet()) {
                ObjectCacheTransport.cachedClients.remove(entry.getKey());
                entry.getValue().stopService();
            }
        }

        /** The service as its server serves it: registering reserves its sid and stores its record. */
        public DescribedService session(BaseService service) {
            return new DescribedService() {
                public Object getHandle() {
                    return service.getSelf();
                }

                public ServiceInfo getDescription() {
                    return service.description;
                }

                public MessageProcessor getProcessor() {
                    return service.createStub();
                }

                @Override
                public void register(DiscoveryService client, List<String> channels) {
                    registrar.reservedServices.put(service.description.sid, service.description);
                    registrar.storeServiceRecord(channels, service.description,
                            PlatformManager.peekInstance().getPlatformName());
                }
            };
        }
    }

    /** A service listener's state: the records it was told about, by "name.type". */
    public static class RegistryState {
        public static final Logger logger = Logger.getLogger(RegistryState.class.getName());
        public final ConcurrentMap<String, DnsRecord> resolvedServices = new ConcurrentHashMap<>();
        public final Object listener;

        public RegistryState(Object listener) {
            this.listener = listener;
        }

        /** True when both arrays hold the same addresses, in any order. */
        public static boolean sameElements(InetAddress[] a, InetAddress[] b) {
            return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
        }
    }
}
