package com.talvalia;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Stand-in for the mDNS engine, in process and without multicast: registered records sit in its
 * cache with the host's address, and each listener of their type hears of them (added, then
 * resolved), also of those cached before it was added.
 */
public class ServiceHost implements JmdnsApi {
    public enum Action { Remove }

    public static final Logger LOGGER = Logger.getLogger(ServiceHost.class.getName());
    public final String hostName;
    public final InetAddress address;
    public final RecordCache cache = new RecordCache();
    private final List<Object[]> listeners = new ArrayList<>();

    public ServiceHost() {
        this("localhost", InetAddress.getLoopbackAddress());
    }

    public ServiceHost(String hostName, InetAddress address) {
        this.hostName = hostName;
        this.address = address;
    }

    public static class RecordCache {
        private final List<DnsRecord> records = new ArrayList<>();

        public synchronized List<DnsRecord> allRecords() {
            return new ArrayList<>(records);
        }

        public synchronized void removeRecord(DnsRecord record) {
            records.remove(record);
        }

        synchronized void put(DnsRecord record) {
            records.remove(record);
            records.add(record);
        }
    }

    @Override
    public void register(TextRecord record) {
        TextRecord stored = record.clone();
        stored.addresses.add(address);
        cache.put(stored);
        for (Object[] entry : new ArrayList<>(listeners)) {
            if (entry[0].equals(stored.getType())) {
                announce(stored, (DiscoveryRegistry) entry[1]);
            }
        }
    }

    @Override
    public void unregisterAll() {
        for (DnsRecord record : cache.allRecords()) {
            cache.removeRecord(record);
        }
    }

    public void addListener(String type, DiscoveryRegistry listener, boolean synchronous) {
        listeners.add(new Object[]{type, listener});
        for (DnsRecord record : cache.allRecords()) {
            if (type.equals(record.getType())) {
                announce((TextRecord) record, listener);
            }
        }
    }

    @Override
    public void removeListener(String type, DiscoveryRegistry listener) {
        listeners.removeIf(entry -> entry[0].equals(type) && entry[1] == listener);
    }

    /** Expired records are only dropped from the cache by the caller; nothing else is kept. */
    public void reapRecord(long now, TextRecord record, Action action) {
        LOGGER.fine(hostName + " reaping " + action + " " + record.getName());
    }

    private static void announce(TextRecord record, DiscoveryRegistry listener) {
        listener.serviceAdded(new ResolveEventImpl(record.getName(), record.getType(), null));
        listener.serviceResolved(new ResolveEventImpl(record.getName(), record.getType(), record));
    }
}
