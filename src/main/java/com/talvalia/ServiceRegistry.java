package com.talvalia;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Logger;

public class ServiceRegistry {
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
