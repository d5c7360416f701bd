package com.talvalia;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Logger;

/**
 * System services hosted together; their server puts each in the object cache under its sid, so
 * this process reaches them through the cache channel.
 */
public class ServiceRegistry {
    public final Map<String, BaseService> services;
    public final Server server = new Server();

    public ServiceRegistry(Map<String, BaseService> services, int threads, RegistrarService registrar) {
        this.services = services;
    }

    public class Server {
        public void start() {
            for (Map.Entry<String, BaseService> entry : services.entrySet()) {
                entry.getValue().initialize();
                entry.getValue().start();
                ThrowingStream.cachedClients.put(entry.getKey(), entry.getValue().getSelf());
            }
        }

        public void stop() {
            for (Map.Entry<String, BaseService> entry : services.entrySet()) {
                ThrowingStream.cachedClients.remove(entry.getKey());
                entry.getValue().stopService();
            }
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
