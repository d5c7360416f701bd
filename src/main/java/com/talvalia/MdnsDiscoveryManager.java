/*
 * Advertises this device as a service of one fixed DNS-SD type on the local network and listens
 * for peers of that type, through a host object held as jmdnsImpl. The outer manager only holds an
 * enabled flag and the registrar that does the work. createOrResetService unregisters everything,
 * snapshots the local service descriptions, advances a version when that snapshot or the local
 * network info changed, registers one record with key/value text data, and then publishes the
 * services. The cache-clearing methods lock the registry, then its tracker, then deeper objects,
 * in that order. addServiceListener and removeServiceListener share registeredType to record
 * whether a listener is attached.
 */
package com.talvalia;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Owns the registrar; enabled starts false in the constructor.
 */
public class MdnsDiscoveryManager {

    public boolean enabled;
    public JmdnsServiceRegistrar registrar;

    /**
     * The registrar gets this manager as its owner before enabled is set.
     */
    public MdnsDiscoveryManager(Context context, Explorer discoveryConfig) {
        this.registrar = new JmdnsServiceRegistrar(this, context, discoveryConfig);
        this.enabled = false;
    }

    public static final class JmdnsServiceRegistrar {
        public final MdnsDiscoveryManager owner;

        /**
         * Starts at VersionUtil.initialVersion() and advances only when createOrResetService sees
         * a change; it feeds the registered instance name.
         */
        public int snapshotVersion;
        /**
         * Set together with lastNetworkInfo only after a successful register, so a failed register
         * keeps the old baseline and the next call sees the change again.
         */
        public String lastSnapshot;
        public DeviceInfo lastNetworkInfo;

        public final Context context;
        public final Explorer config;
        public WifiManager.MulticastLock multicastLock;
        /**
         * Non-null only while a listener is attached; volatile so other threads read the current
         * value.
         */
        public volatile String registeredType;

        /**
         * These collaborators are not set by the constructor, so they stay null until assigned;
         * the methods below dereference them without null checks.
         */
        public DescriptionStore descriptionStore;
        public DiscoveryService stateHolder;
        public ResolveListener listener;
        public DiscoveryRegistry discoveryRegistry;
        public JmdnsApi jmdnsImpl;

        public JmdnsServiceRegistrar(MdnsDiscoveryManager owner, Context context, Explorer config) {
            this.snapshotVersion = VersionUtil.initialVersion();
            this.context = context;
            this.config = config;
            this.owner = owner;
        }

        /**
         * Empties only the tracker's service list; records and registry entries are kept
         * (clearAllCache handles those).
         */
        public final void clearDiscoveryCache() {
            DiscoveryRegistry discoveryRegistry = this.discoveryRegistry;
            synchronized (discoveryRegistry) {
                MdnsServiceTracker mdnsTracker = discoveryRegistry.tracker;
                synchronized (mdnsTracker) {
                    PlatformLog.debug("JmdnsServiceManager", "clearCacheForMdnsServiceTracker()", null);
                    mdnsTracker.services.clear();
                }
            }
        }

        /**
         * Clears the tracker's record registry and the registry entries, then reaps and removes
         * every record in the host cache.
         */
        public final void clearAllCache() {
            DiscoveryRegistry discoveryRegistry = this.discoveryRegistry;
            synchronized (discoveryRegistry) {
                MdnsServiceTracker mdnsTracker = discoveryRegistry.tracker;
                synchronized (mdnsTracker) {
                    RecordRegistry recordRegistry = mdnsTracker.recordRegistry;
                    synchronized (recordRegistry) {
                        recordRegistry.records.clear();
                    }
                }
                // Entries are guarded by a separate lock object, taken while the registry monitor
                // is still held.
                synchronized (discoveryRegistry.lock) {
                    discoveryRegistry.entries.clear();
                }
            }
            // The cast is outside any try, so a jmdnsImpl that is not a ServiceHost makes this
            // method throw after the registries are already cleared.
            ServiceHost jmdnsHost = (ServiceHost) this.jmdnsImpl;

            // One timestamp is shared by every record reaped in this pass.
            long now = System.currentTimeMillis();

            List<DnsRecord> cacheRecords = jmdnsHost.cache.allRecords();

            for (DnsRecord record : cacheRecords) {
                try {
                    // A record that is not a TextRecord throws here; it is logged, and the loop
                    // moves on to the next record.
                    TextRecord service = (TextRecord) record;
                    // Each record is reaped with the Remove action first, then dropped from the
                    // cache.
                    jmdnsHost.reapRecord(now, service, ServiceHost.Action.Remove);
                    jmdnsHost.cache.removeRecord(service);
                } catch (Exception exception) {
                    ServiceHost.LOGGER.log(Level.SEVERE, jmdnsHost.hostName + ".Error while reaping records from clean all cache: " + record, exception);
                    ServiceHost.LOGGER.severe(jmdnsHost.toString());
                }


            }
        }

        public final void createOrResetService(ServiceInfo description) {
            PlatformLog.debug("JmdnsManager", "Creating or resetting service for Description: " + description, null);
            // Only a non-null description whose sid matches DeviceManagerService.DESCRIPTION is
            // handled; anything else returns before touching the host.
            boolean supported = description != null && DeviceManagerService.DESCRIPTION.sid.equals(description.sid);
            if (!supported) {
                PlatformLog.warning("JmdnsManager", "Description not supported. Unable to create or reset service for Description: " + description, null);
                return;
            }
            try {
                // If unregistering fails, the method returns without registering or publishing,
                // and the version is left unchanged.
                this.jmdnsImpl.unregisterAll();
            } catch (Exception e) {
                PlatformLog.error("JmdnsManager", "Failed unregistering service", e);
                return;
            }
            DescriptionStore descriptionStore = this.descriptionStore;
            String snapshot;
            // The snapshot is computed under the store's lock so the service list cannot change
            // mid-computation.
            synchronized (descriptionStore) {
                snapshot = DescriptionStore.computeSnapshot(descriptionStore.getServices());
            }
            DeviceInfo currentNetworkInfo = CommonUtils.getLocalDevice(true);
            // A change is either network info that is not deepEquals to the last one, or a
            // different snapshot string; for example lastSnapshot null and snapshot "x" counts as
            // changed.
            boolean snapshotChanged = !currentNetworkInfo.deepEquals(this.lastNetworkInfo) ? true : !java.util.Objects.equals(this.lastSnapshot, snapshot);
            PlatformLog.info("JmdnsManager", String.format("Last updated snapshot: %s Current snapshot: %s Changed: %s", this.lastSnapshot, snapshot, Boolean.valueOf(snapshotChanged)), null);
            if (snapshotChanged) {
                this.snapshotVersion = VersionUtil.nextVersion(this.snapshotVersion);
            }
            // Without an "inet" route nothing is registered, but the services are still published
            // below.
            if (!currentNetworkInfo.routes.containsKey("inet")) {
                PlatformLog.warning("JmdnsManager", "skipping registerService as local device does not contain inet route", null);
            } else {
                int port = currentNetworkInfo.routes.get("inet").unsecurePort;
                // The instance name includes the snapshot and version, so a changed snapshot
                // registers under a new name.
                String name = VersionUtil.buildInstanceName(description.sid, currentNetworkInfo.uuid, snapshot, this.snapshotVersion);
                Route inet4Route = currentNetworkInfo.routes.get("inet");

                // Text keys for the record; numbers are turned into strings with String.valueOf or
                // Integer.toString.
                Map<String, String> createMap = MapUtils.mapOf("tr", "tcp");
                createMap.put("dpv", String.valueOf(1));
                createMap.put("n", currentNetworkInfo.friendlyName);
                createMap.put("u", currentNetworkInfo.uuid);
                createMap.put("t", String.valueOf(currentNetworkInfo.deviceType));
                createMap.put("at", currentNetworkInfo.accountHint);
                createMap.put("c", currentNetworkInfo.cdsId);
                createMap.put("fy", currentNetworkInfo.family);
                createMap.put("pv", Integer.toString(currentNetworkInfo.protocolVersion));
                String localAddress = CommonUtils.getDeviceKey(currentNetworkInfo);
                if (localAddress != null) {
                    createMap.put("ad", localAddress);
                }
                createMap.put("mv", String.valueOf(description.minVersion));
                createMap.put("a", String.valueOf(description.accessLevel));
                createMap.put("v", String.valueOf(description.version));
                createMap.put("s", String.valueOf(description.security));
                createMap.put("f", String.valueOf(description.flags));
                createMap.put("sn", description.friendlyName);

                if (inet4Route != null) {
                    createMap.put("sp", String.valueOf(inet4Route.securePort));
                    PlatformLog.debug("AndroidMdnsUtil", "Secure port compiled from device :" + inet4Route.securePort, null);
                }
                // Drops every entry whose value is null or empty, e.g. a missing friendlyName; "0"
                // is kept because it is not empty.
                Iterator<Map.Entry<String, String>> it = createMap.entrySet().iterator();
                while (it.hasNext()) {
                    if (CommonUtils.isNullOrEmpty(it.next().getValue())) {
                        it.remove();
                    }
                }
                // Optional device name, normalized and capped at 12 characters
                String subtype = null;
                // The subtype stays null unless DeviceNameService is available and yields a
                // non-empty name.
                PlatformManager platformManager = PlatformManager.peekInstance();
                if (platformManager.hasService(DeviceNameService.class)) {
                    ServiceHandle descriptor = platformManager.getService(DeviceNameService.class).getDescriptor();
                    String deviceName = ((NameHolder) descriptor.holder).source.deviceName;
                    if (!CommonUtils.isNullOrEmpty(deviceName)) {
                        String normalized = NameUtils.normalize(deviceName);
                        int length = normalized.length();
                        // Caps the normalized name at 12 characters: a 17-character name keeps its
                        // first 12, and "Den" stays whole.
                        subtype = normalized.substring(0, length > 12 ? 12 : length);
                    }
                }

                // The port is the inet route's unsecure port read above.
                TextRecord record = new TextRecord(TextRecord.qualifiedName("_amzn-wplay._tcp.local.", name, subtype), port, 0, 0, false, TextRecord.textData(createMap));

                try {
                    // The baseline fields are updated only after register returns without an
                    // IOException.
                    this.jmdnsImpl.register(record);
                    this.lastSnapshot = snapshot;
                    this.lastNetworkInfo = currentNetworkInfo;
                    PlatformLog.info("JmdnsManager", "Successfully registered. Service Name: " + record.getName(), null);
                } catch (IOException e2) {
                    PlatformLog.error("JmdnsManager", "Failed to register service", e2);
                }
            }
            // Publishing runs after both a successful and a skipped or failed registration; only
            // the two early returns above skip it.
            DescriptionStore descriptionStore2 = this.descriptionStore;
            DeviceInfo currentNetworkInfo2 = CommonUtils.getLocalDevice(false);
            List<ServiceInfo> services2 = descriptionStore2.getServices();
            DescriptionStore.publish(currentNetworkInfo2.uuid, services2);
        }

        /**
         * Any attached listener is removed first, so at most one stays attached; registeredType is
         * set only after addListener succeeds.
         */
        public final void addServiceListener() {

            try {
                removeServiceListener();
                ((ServiceHost) this.jmdnsImpl).addListener("_amzn-wplay._tcp.local.", this.discoveryRegistry, false);
                this.registeredType = "_amzn-wplay._tcp.local.";
            } catch (Exception e) {
                PlatformLog.error("JmdnsManager", "failed adding service listener", e);
            }
        }

        /**
         * Releases only a lock that is currently held, then clears the field so a second call does
         * nothing.
         */
        public final void releaseMulticastLock() {
            WifiManager.MulticastLock multicastLock = this.multicastLock;
            if (multicastLock != null && multicastLock.isHeld()) {
                this.multicastLock.release();
                this.multicastLock = null;
                PlatformLog.info("JmdnsManager", "Multicast Lock released", null);
            }
        }

        /**
         * Does nothing when no listener is recorded; if removal throws, the error is logged and
         * registeredType keeps its value.
         */
        public final void removeServiceListener() {
            try {
                if (this.registeredType != null) {
                    this.jmdnsImpl.removeListener(this.registeredType, this.discoveryRegistry);
                    this.registeredType = null;
                }
            } catch (Exception e) {
                PlatformLog.error("JmdnsManager", "failed removing service listener", e);
            }
        }

    }

}
