package com.talvalia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Receives device and service events from explorers, keeps the shared device registry in step, and
 * forwards service changes to registrar callbacks.
 */
public class ExplorerManager implements ExplorerListener {
    public final RegistrarService registrar;
    public final DeviceRegistry records;
    public final ConnectivityVerifier verifier;
    public final Set<String> exchanging;
    public DiscoveryRecordRefresher refresher;
    /** mDNS records to devices; the mDNS explorer attaches to it. */
    public final MdnsServiceTracker mdnsTracker;

    public ExplorerManager(RegistrarService registrar, CallbackDispatcher discoveryManager) {
        this.registrar = registrar;
        this.records = registrar.deviceRegistry;
        this.verifier = new ConnectivityVerifier(this);
        // Uuids of devices with a service exchange in progress. ServiceExchangeTask's add/remove
        // on this set lets only one exchange run per uuid at a time.
        this.exchanging = Collections.synchronizedSet(new HashSet<String>());
        this.refresher = new DiscoveryRecordRefresher(discoveryManager);
        this.mdnsTracker = new MdnsServiceTracker(null, null, this);
    }

    /**
     * Returns true when the device was new or its transport entry changed. The local device is
     * rejected with false. A known WhisperCast device with the same CDS id is dropped through
     * deviceLost. The services stored under its uuid are then replayed through serviceAdded.
     */
    public boolean deviceFound(Explorer transport, DeviceInfo deviceInfo) {
        boolean updated;
        if (ArrayUtils.isLocal(deviceInfo)) {
            PlatformLog.error("DiscoveryManager", "Local device re-discovered again! This should not happen", null);
            return false;
        }
        List<DeviceInfo> deviceInfos;
        // Snapshots known devices under the registry lock, so the CDS id search below runs without
        // holding it. Entries that toDeviceInfo turns into null are skipped.
        synchronized (records) {
            deviceInfos = new ArrayList<>(records.devices.size());
            for (Map.Entry<String, DeviceServiceManager> entry : records.devices.entrySet()) {
                DeviceInfo known = records.toDeviceInfo(entry, true);
                if (known != null) {
                    deviceInfos.add(known);
                }
            }
        }
        // Look for a known device with the same CDS id
        DeviceInfo d = null;
        String h = deviceInfo.cdsId;
        // A null or empty CDS id skips the search. Ids are compared ignoring case, and the first
        // match wins.
        if (!ArrayUtils.isNullOrEmpty(h) && deviceInfos.size() != 0) {
            for (DeviceInfo next : deviceInfos) {
                String h2 = next.cdsId;
                if (!ArrayUtils.isNullOrEmpty(h2) && h.equalsIgnoreCase(h2)) {
                    PlatformLog.debug("WPDeviceUtil", Strings.builderOf("Found CdsId in list:").append(ArrayUtils.describeDevice(next)).toString(), null);
                    d = next;
                    break;
                }
            }
        }
        List<ServiceInfo> list = null;
        if (d != null) {
            if (d.deviceType == DeviceConstants.WhisperCast.TYPE) {
                PlatformLog.info("DiscoveryManager", "Found duplicate WhisperCast device - removing and transferring services", null);
                // Read before deviceLost runs on the duplicate. The list is replayed only if the
                // update below reports a change.
                list = records.getServices(d.uuid);
                deviceLost(transport, d);
            } else {
                PlatformLog.debug("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay! New Device=" + ArrayUtils.describeDevice(deviceInfo) + " duplicate=" + ArrayUtils.describeDevice(d), null);
            }
        }

        updated = false;
        // A device seen for the first time counts as updated, and updateService still runs so this
        // transport is recorded on the new manager.
        synchronized (records) {
            String str = deviceInfo.uuid;

            DeviceServiceManager dsm = records.devices.get(str);
            if (dsm == null) {
                dsm = new DeviceServiceManager(deviceInfo, null);

                records.devices.put(str, dsm);
                updated = true;
            }

            updated |= dsm.updateService(transport, deviceInfo);
        }

        PlatformLog.info("DiscoveryManager", "deviceFound(): uuid=" + ArrayUtils.describeDevice(deviceInfo) + " explorer=" + transport.getId() + " updated=" + updated, null);
        // When nothing changed, the captured services are not replayed.
        if (updated) {
            if (list != null) {
                for (ServiceInfo service : list) {
                    PlatformLog.debug("DiscoveryManager", "service transferred: device=" + ArrayUtils.describeDevice(deviceInfo) + ", service=" + service.sid, null);
                    serviceAdded(transport, service, deviceInfo);
                }
            }
        }

        return updated;
    }

    /**
     * Disables this transport's entry for the device. Unknown uuids are ignored. The services are
     * read before the lock, and lost callbacks fire for each one only if disableService reports a
     * change.
     */
    public void deviceLost(Explorer transport, DeviceInfo deviceInfo) {

        List<ServiceInfo> deviceServices = records.getServices(deviceInfo.uuid);
        boolean changed = false;
        synchronized (records) {
            String str = deviceInfo.uuid;

            if (records.devices.containsKey(str)) {
                DeviceServiceManager dsm = records.devices.get(str);

                changed |= dsm.disableService(transport);
            }
        }

        PlatformLog.debug("DiscoveryManager", "deviceLost(): uuid=" + ArrayUtils.describeDevice(deviceInfo) + " explorer=" + transport.getId() + " updated=" + changed, null);
        if (changed) {
            if (deviceServices != null) {
                for (ServiceInfo service : deviceServices) {
                    registrar.invokeServiceLostCallbacks(transport, service, deviceInfo);
                }
            }
        }
    }

    public Explorer getExplorer(String str) {
        // A null or empty id returns null without consulting the shared transport map.
        if (ArrayUtils.isNullOrEmpty(str)) {
            return null;
        }
        return PlatformCoreManager.getSharedInstance().transportsById.get(str);
    }

    public Collection<Explorer> getExplorers() {
        return PlatformCoreManager.getSharedInstance().transportsById.values();
    }

    /**
     * 仅当本地设备地址变化时才刷新本地设备记录，然后在所有 explorer 上重新添加 discovery record。
     */
    public void reAnnounceDiscoveryRecords(boolean force) {
        // The update is sent to every explorer at the end, whether or not the address changed.
        DiscoveryUpdate update = registrar.callbackTracker.getUpdate();
        PlatformLog.debug("DiscoveryManager", "reAnnounceDiscoveryRecords() update=" + update, null);

        Explorer explorer = null;
        DiscoveryRecordRefresher refresher = this.refresher;
        String b = refresher.lastAddress;
        DeviceInfo a = ArrayUtils.getLocalDevice(false);
        String str3 = a.accountHint;
        // lastAddress is overwritten here, so the comparison uses the saved old value. A repeat
        // call with the same address skips the refresh block.
        refresher.lastAddress = str3;
        if (!Objects.equals(b, str3)) {
            Iterator<Explorer> it = PlatformCoreManager.getSharedInstance().transportsById.values().iterator();
            while (it.hasNext()) {
                Explorer service = it.next();
                // Only the explorer with id "tcomm" is refreshed. If none is registered, the
                // refresh is skipped.
                if ("tcomm".equals(service.getId())) {
                    explorer = service;
                    break;
                }
            }
            if (explorer != null) {
                explorer.refresh();
            }

            // Takes refresher.lock and then the manager's listenerRegistry. Code that nests these
            // two locks should keep this order.
            synchronized (refresher.lock) {
                CallbackDispatcher a1 = refresher.manager;
                synchronized (a1.listenerRegistry) {
                    a1.localDevice = a;
                }

                List devices = refresher.tracker.snapshot();
                ArrayList deviceList;
                try {
                    deviceList = (ArrayList) devices;
                } catch (Throwable ex) {
                    throw new IllegalMonitorStateException();
                }

                // An empty snapshot skips the service update.
                if (!deviceList.isEmpty()) {
                    refresher.manager.updateServicesForDevices(devices);
                }
            }
        }

        Collection<Explorer> explorers = getExplorers();
        Iterator it3 = explorers.iterator();
        while (it3.hasNext()) {
            Explorer service = (Explorer) it3.next();
            // A failing explorer is logged and does not stop the others from receiving the record.
            try {
                service.addDiscoveryRecord(update, force);
            } catch (Exception ex) {
                PlatformLog.error("DiscoveryManager", "Explorer " + (service != null ? service.getId() : "null") + " failed adding discovery record for " + update.name, ex);
            }
        }
    }

    public void serviceAdded(Explorer transport, ServiceInfo service, DeviceInfo deviceInfo) {
        // The service is stored even when access is denied; only the callback depends on the
        // device's access level.
        records.addService(service, deviceInfo);
        if (ArrayUtils.isServiceAllowed(service, ArrayUtils.getAccessLevel(deviceInfo))) {
            Class<ServiceMessages> callbackClass = ServiceMessages.class;
            String explorerId = transport.getId();
            registrar.invokeCallbacks(callbackClass, new ServiceAddedCallback(registrar, deviceInfo, service, explorerId));
        } else {
            PlatformLog.debug("RegistrarService", "Service :" + service + ": from device :" + ArrayUtils.describeDevice(deviceInfo) + " to be accessed from this device. Skipping serviceAdded callback", null);
        }
    }

    public void serviceLost(Explorer transport, ServiceInfo serviceInfo, DeviceInfo deviceInfo) {
        PlatformLog.debug("DiscoveryManager", "serviceLost: device=" + deviceInfo.uuid + ", service=" + serviceInfo.sid + ", explorer=" + transport.getId(), null);
        // Callbacks fire only when removeService reports a removal, so a repeated loss report
        // stays silent.
        if (records.removeService(deviceInfo.uuid, serviceInfo.sid)) {
            registrar.invokeServiceLostCallbacks(transport, serviceInfo, deviceInfo);
        }
    }

    /**
     * Starts the verifier threads once; a repeat call only logs a warning. It then records the
     * local device and its address, clears pending refresh work, and starts every explorer with
     * the current update.
     */
    public void startExplorers() {
        PlatformLog.debug("DiscoveryManager", "starting explorers", null);
        ConnectivityVerifier verifier = this.verifier;
        if (verifier.started) {
            PlatformLog.warning("ConnectivityVerifier", "Already started, don't start again", null);
        } else {
            DeviceLostVerifier c2 = verifier.lostVerifier;
            synchronized (c2) {
                c2.pool.start(1, null, true);
                c2.listener = new LostListener(c2, c2.parent, c2.pool);
                c2.listener.start();
            }
            DeviceFoundVerifier b_2 = verifier.foundVerifier;
            synchronized (b_2) {
                b_2.pool.start(6, null, true);
                b_2.worker = new FoundListener(b_2, b_2.lostVerifier, b_2.pool);
                b_2.worker.start();
            }
            // Set only after both listener threads have been started.
            verifier.started = true;
        }

        DiscoveryRecordRefresher refresher = this.refresher;
        DeviceInfo i = ArrayUtils.getLocalDevice(false);

        CallbackDispatcher a1 = refresher.manager;
        synchronized (a1.listenerRegistry) {
            a1.localDevice = i;
        }
        // Seeds lastAddress so the next re-announce refreshes only on a real address change.
        refresher.lastAddress = i.accountHint;

        synchronized (refresher.lock) {
            refresher.pending.clear();
        }

        List<Explorer> activeExplorers = new ArrayList<>();
        DiscoveryUpdate n5Var = registrar.callbackTracker.getUpdate();
        PlatformLog.debug("DiscoveryManager", "update=" + n5Var, null);
        Iterator it = getExplorers().iterator();
        while (it.hasNext()) {
            Explorer explorer = (Explorer) it.next();
            explorer.start(this, registrar, n5Var);
        }

        PlatformCoreManager ps = PlatformCoreManager.getSharedInstance();
        for (Iterator it33 = activeExplorers.iterator(); it33.hasNext(); ) {
            String transportId = ((Explorer) it33.next()).getId();
            ((Explorer) ps.transportsById.remove(transportId)).stop(false);
        }
    }

    /**
     * Null ids means all explorers. Unknown ids and explorers whose search throws are collected.
     * Every explorer is tried before one IllegalStateException lists all failures.
     */
    public void searchExplorers(List explorerIds, boolean activeSearch) {
        List<String> explorerIds2 = resolveExplorerIds(explorerIds);
        Set<String> hashSet = new HashSet<>();
        Explorer explorer;
        for (String next : explorerIds2) {
            explorer = getExplorer(next);
            if (explorer != null) {
                try {
                    explorer.search(activeSearch);
                    continue;
                } catch (Throwable th) {
                    StringBuilder v = Strings.builderOf("Fail to search on explorer, explorer id=");
                    v.append(explorer.getId());
                    PlatformLog.debug("DiscoveryManager", v.toString(), null);
                    // A failed explorer is recorded under its own getId() value.
                    next = explorer.getId();
                }
            }
            hashSet.add(next);
        }
        requireNoFailures(hashSet, "Start search");
    }

    /**
     * Same rules as searchExplorers: null means all, every explorer is tried first, then one
     * exception lists unknown or failing ids.
     */
    public void stopSearch(List<String> explorerIds) {
        List<String> explorerIds2 = resolveExplorerIds(explorerIds);

        Set<String> hashSet = new HashSet();
        Explorer explorer;
        for (String next : explorerIds2) {
            explorer = getExplorer(next);
            if (explorer != null) {
                try {
                    explorer.stopSearch();
                    continue;
                } catch (Throwable th) {
                    PlatformLog.debug("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + next, th);
                }
            }
            hashSet.add(next);
        }
        requireNoFailures(hashSet, "Stop search");
    }

    /**
     * Requires the verifier to be started; a null or empty list is a no-op. Otherwise it replaces
     * the found verifier's pending keys, drops finished verification tasks and clears the lost
     * verifier's pending checks.
     */
    public void checkDevices(List<DeviceInfo> devices) {
        ConnectivityVerifier verifier = this.verifier;
        if (!verifier.started) {
            String message = "Can't check devices before validator is started";
            throw new IllegalStateException(message);
        } else if (devices == null || devices.isEmpty()) {
            PlatformLog.info("ConnectivityVerifier", "No devices to verifiy, return", null);
            return;
        } else {
            DeviceFoundVerifier b_2 = verifier.foundVerifier;
            synchronized (b_2) {
                Set<DeviceChannelKey> collected = b_2.collectCandidates(devices);
                // Clear and refill happen under one lock, so other holders of that lock never see
                // a partial set.
                b_2.pending.clear();
                b_2.pending.addAll(collected);
            }
            DeviceFoundVerifier b_22 = verifier.foundVerifier;
            synchronized (b_22) {
                Iterator<Map.Entry<DeviceChannelKey, VerificationTask>> iter = b_22.verifying.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<DeviceChannelKey, VerificationTask> deviceChannelKeys = iter.next();
                    VerificationTask value = deviceChannelKeys.getValue();
                    if (value.isFinished()) {
                        iter.remove();
                    }
                }
            }
            DeviceLostVerifier c = verifier.lostVerifier;
            synchronized (c) {
                c.pendingChecks.clear();
            }
        }
    }

    /**
     * Returns unknown or failing ids instead of throwing. explorerIds must be non-null; there is
     * no fallback to all explorers here.
     */
    public final Set<String> applyDiscoverable(List<String> explorerIds, boolean discoverable) {
        Iterator<String> transportIterator = explorerIds.iterator();
        Set<String> failedExplorers = new HashSet();
        Explorer explorer;
        while (transportIterator.hasNext()) {
            String explorerId = transportIterator.next();
            explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    if (discoverable) {
                        explorer.markDiscoverable();
                    } else {
                        explorer.markUndiscoverable();
                    }
                    continue;
                } catch (Throwable th) {
                    PlatformLog.debug("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerId, th);
                }
            }
            failedExplorers.add(explorerId);
        }
        return failedExplorers;
    }

    public List<String> getExplorerIds() {
        Collection<Explorer> explorers = getExplorers();
        List<String> explorerIds = new ArrayList<>(explorers.size());
        Iterator<Explorer> iter = explorers.iterator();
        while (iter.hasNext()) {
            explorerIds.add(iter.next().getId());
        }

        return explorerIds;
    }

    /**
     * Null means every registered explorer. An empty list is kept, so callers then act on nothing.
     */
    public final List<String> resolveExplorerIds(List<String> explorerIds) {
        return explorerIds == null ? getExplorerIds() : explorerIds;
    }

    public Set<Explorer> getExplorersByKind(String explorerKind) {
        Collection<Explorer> transports = getExplorers();
        // Exact getKind() match, so explorerKind must be non-null. A capacity of twice the
        // transport count holds every match without rehashing.
        Set<Explorer> explorers = new HashSet<Explorer>(transports.size() * 2);
        Iterator<Explorer> iterator = transports.iterator();
        Explorer explorer;

        while (iterator.hasNext()) {
            explorer = iterator.next();
            if (explorerKind.equals(explorer.getKind())) {
                explorers.add(explorer);
            }
        }

        return explorers;
    }

    public final void requireNoFailures(Set<String> failed, String action) {
        if (!failed.isEmpty()) {
            throw new IllegalStateException(action + " failed on explorers, explorers ids=" + failed);
        }
    }

    /**
     * Tracks the devices whose services were exchanged and hands each exchange to the owner as
     * the device found and its services added or lost.
     */
    public class DiscoveryRecordRefresher {
        public final CallbackDispatcher manager;
        public final Object lock = new Object();
        public String lastAddress;
        public final Tracker tracker = new Tracker();
        public final Set<String> pending = new HashSet<>();

        public DiscoveryRecordRefresher(CallbackDispatcher manager) {
            this.manager = manager;
        }

        public void onServicesExchanged(Explorer explorer, DeviceServices exchanged) {
            if (explorer == null) {
                PlatformLog.warning("DiscoveryManager", "No explorer for the exchanged services of " + ArrayUtils.describeDevice(exchanged.device), null);
                return;
            }
            tracker.add(exchanged.device);
            List<ServiceInfo> known = records.getServices(exchanged.device.uuid);
            deviceFound(explorer, exchanged.device);
            // A peer may send no service list; the services known for the device then stay.
            if (exchanged.services == null) {
                return;
            }
            for (ServiceInfo service : exchanged.services) {
                serviceAdded(explorer, service, exchanged.device);
            }
            if (known != null) {
                for (ServiceInfo service : known) {
                    if (!exchanged.services.contains(service)) {
                        serviceLost(explorer, service, exchanged.device);
                    }
                }
            }
        }
    }

    /** The devices services were exchanged with, by uuid. */
    public static class Tracker {
        private final Map<String, DeviceInfo> devices = new java.util.LinkedHashMap<>();

        public synchronized void add(DeviceInfo device) {
            devices.put(device.uuid, device);
        }

        public synchronized List<DeviceInfo> snapshot() {
            return new ArrayList<>(devices.values());
        }
    }

    /**
     * Fetches a device's services with exchangeServices, falling back to fetchServices on null. It
     * then passes the result to the refresher with the first exchanging explorer whose kind equals
     * explorerId, or null if none matches.
     */
    public class ServiceExchangeTask implements Runnable {
        public final Explorer explorer;
        public final DeviceInfo device;
        public final String channel;
        public final String explorerId;

        public ServiceExchangeTask(DeviceInfo device, Explorer explorer, String str, String explorerId) {
            this.explorer = explorer;
            this.device = device;
            this.channel = str;
            this.explorerId = explorerId;
        }

        public void run() {
            // add returns false while another task holds this uuid; that run only logs.
            if (ExplorerManager.this.exchanging.add(this.device.uuid)) {
                try {
                    DeviceServices resp = ArrayUtils.exchangeServices(this.device, this.channel, ExplorerManager.this.records, ExplorerManager.this, this.explorer, false);
                    if (resp == null) {
                        resp = ArrayUtils.fetchServices(this.device, ExplorerManager.this, this.explorerId, this.explorer, ExplorerManager.this.records);
                    }
                    if (resp != null) {
                        DiscoveryRecordRefresher h = ExplorerManager.this.refresher;
                        ExplorerManager i = ExplorerManager.this;
                        String str = this.explorerId;
                        ExchangingExplorer d5Var = null;
                        for (Explorer next : i.getExplorers()) {
                            if ((next instanceof ExchangingExplorer) && next.getKind().equals(str)) {
                                d5Var = (ExchangingExplorer) next;
                                break;
                            }
                        }

                        h.onServicesExchanged(d5Var, resp);
                    }
                } finally {
                    // Released in finally, so an exception during the exchange does not block
                    // later runs for this device.
                    ExplorerManager i2 = ExplorerManager.this;
                    i2.exchanging.remove(this.device.uuid);
                }
            } else {
                PlatformLog.info("DiscoveryManager", Strings.builderOf("Services already being exchanged for :").append(this.device.uuid).toString(), null);
            }
        }
    }
}
