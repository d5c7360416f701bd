/*
 * Receives device and service reports as an ExplorerListener, keeps the registrar's DeviceRegistry
 * in step with them and forwards the changes to RegistrarService callbacks. deviceFound and
 * deviceLost change a device's per-transport record under the registry's monitor and fire
 * callbacks after leaving it, while serviceAdded and serviceLost store or remove one service and
 * then call back. startExplorers comes first: it starts the connectivity verifier that
 * checkDevices requires, seeds the account hint that reAnnounceDiscoveryRecords compares against,
 * and starts each explorer with the current update. ServiceExchangeTask fetches one device's
 * services with at most one exchange per uuid running, and DiscoveryRecordRefresher replays the
 * result through deviceFound, serviceAdded and serviceLost. Search, stop-search and discoverable
 * calls look explorers up by id in the shared core's transport map.
 */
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

public class ExplorerManager implements ExplorerListener {
    public final RegistrarService registrar;
    public final DeviceRegistry records;
    public final ConnectivityVerifier verifier;
    /**
     * Uuids whose service exchange is running; ServiceExchangeTask adds the uuid before exchanging
     * and removes it in finally, so a second task for the same uuid finds it present and skips.
     */
    public final Set<String> exchanging;
    public DiscoveryRecordRefresher refresher;
    /** mDNS records to devices; the mDNS explorer attaches to it. */
    public final MdnsServiceTracker mdnsTracker;

    public ExplorerManager(RegistrarService registrar, CallbackDispatcher discoveryManager) {
        this.registrar = registrar;
        // The same DeviceRegistry object the registrar holds, not a copy.
        this.records = registrar.deviceRegistry;
        this.verifier = new ConnectivityVerifier(this);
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
        if (CommonUtils.isLocal(deviceInfo)) {
            PlatformLog.error("DiscoveryManager", "Local device re-discovered again! This should not happen", null);
            return false;
        }
        List<DeviceInfo> deviceInfos;
        // Copies the known devices under the registry monitor so the CDS id scan below runs on a
        // private list; entries for which toDeviceInfo returns null are left out.
        synchronized (records) {
            deviceInfos = new ArrayList<>(records.devices.size());
            for (Map.Entry<String, DeviceServicesRecord> entry : records.devices.entrySet()) {
                DeviceInfo known = records.toDeviceInfo(entry, true);
                if (known != null) {
                    deviceInfos.add(known);
                }
            }
        }
        // Look for a known device with the same CDS id
        DeviceInfo duplicate = null;
        String cdsId = deviceInfo.cdsId;
        // A missing or empty CDS id on the new device skips the scan; ids match ignoring case,
        // e.g. "AB12" matches "ab12", and the first match wins.
        if (!CommonUtils.isNullOrEmpty(cdsId) && deviceInfos.size() != 0) {
            for (DeviceInfo next : deviceInfos) {
                String knownCdsId = next.cdsId;
                if (!CommonUtils.isNullOrEmpty(knownCdsId) && cdsId.equalsIgnoreCase(knownCdsId)) {
                    PlatformLog.debug("WPDeviceUtil", Strings.builderOf("Found CdsId in list:").append(CommonUtils.describeDevice(next)).toString(), null);
                    duplicate = next;
                    break;
                }
            }
        }
        List<ServiceInfo> list = null;
        if (duplicate != null) {
            if (duplicate.deviceType == DeviceConstants.WhisperCast.TYPE) {
                PlatformLog.info("DiscoveryManager", "Found duplicate WhisperCast device - removing and transferring services", null);
                // The duplicate's services are read before deviceLost runs for it, and are
                // replayed onto the new device further down.
                list = records.getServices(duplicate.uuid);
                deviceLost(transport, duplicate);
            } else {
                PlatformLog.debug("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay! New Device=" + CommonUtils.describeDevice(deviceInfo) + " duplicate=" + CommonUtils.describeDevice(duplicate), null);
            }
        }

        updated = false;
        // A device seen for the first time counts as updated, and updateService still runs so this
        // transport is recorded on the new record.
        synchronized (records) {
            String uuid = deviceInfo.uuid;

            DeviceServicesRecord record = records.devices.get(uuid);
            if (record == null) {
                record = new DeviceServicesRecord(deviceInfo, null);

                records.devices.put(uuid, record);
                updated = true;
            }

            updated |= record.updateService(transport, deviceInfo);
        }

        PlatformLog.info("DiscoveryManager", "deviceFound(): uuid=" + CommonUtils.describeDevice(deviceInfo) + " explorer=" + transport.getId() + " updated=" + updated, null);
        if (updated) {
            // Transferred services are replayed only when this call changed the registry; with
            // updated false the list read from the duplicate goes unused.
            if (list != null) {
                for (ServiceInfo service : list) {
                    PlatformLog.debug("DiscoveryManager", "service transferred: device=" + CommonUtils.describeDevice(deviceInfo) + ", service=" + service.sid, null);
                    serviceAdded(transport, service, deviceInfo);
                }
            }
        }

        return updated;
    }

    public void deviceLost(Explorer transport, DeviceInfo deviceInfo) {

        // Services are read before the lock and before the transport entry is disabled, so the
        // lost callbacks see the service list as it was when this call began.
        List<ServiceInfo> deviceServices = records.getServices(deviceInfo.uuid);
        boolean changed = false;
        synchronized (records) {
            String uuid = deviceInfo.uuid;

            // An unknown uuid leaves changed false, so no callbacks fire.
            if (records.devices.containsKey(uuid)) {
                DeviceServicesRecord record = records.devices.get(uuid);

                changed |= record.disableService(transport);
            }
        }

        PlatformLog.debug("DiscoveryManager", "deviceLost(): uuid=" + CommonUtils.describeDevice(deviceInfo) + " explorer=" + transport.getId() + " updated=" + changed, null);
        // Callbacks fire outside the registry monitor, one per stored service, and only when
        // disableService reported a change.
        if (changed) {
            if (deviceServices != null) {
                for (ServiceInfo service : deviceServices) {
                    registrar.invokeServiceLostCallbacks(transport, service, deviceInfo);
                }
            }
        }
    }

    public Explorer getExplorer(String id) {
        // Null or empty ids return null without consulting the shared core; other ids are looked
        // up in its transportsById.
        if (CommonUtils.isNullOrEmpty(id)) {
            return null;
        }
        return PlatformCoreManager.getSharedInstance().transportsById.get(id);
    }

    public Collection<Explorer> getExplorers() {
        return PlatformCoreManager.getSharedInstance().transportsById.values();
    }

    /**
     * 仅当本地设备地址变化时才刷新本地设备记录，然后在所有 explorer 上重新添加 discovery record。
     */
    public void reAnnounceDiscoveryRecords(boolean force) {
        // The update is sent to every explorer at the end, whether or not the account hint
        // changed.
        DiscoveryUpdate update = registrar.updateCounter.getUpdate();
        PlatformLog.debug("DiscoveryManager", "reAnnounceDiscoveryRecords() update=" + update, null);

        Explorer explorer = null;
        DiscoveryRecordRefresher refresher = this.refresher;
        // Saved before the overwrite below; Objects.equals treats two null hints as equal, so null
        // followed by null also skips the refresh block.
        String lastAccountHint = refresher.lastAccountHint;
        DeviceInfo localDevice = CommonUtils.getLocalDevice(false);
        String accountHint = localDevice.accountHint;
        // lastAccountHint is overwritten here, so the comparison uses the saved old value. A
        // repeat call with the same account hint skips the refresh block.
        refresher.lastAccountHint = accountHint;
        if (!Objects.equals(lastAccountHint, accountHint)) {
            Iterator<Explorer> it = PlatformCoreManager.getSharedInstance().transportsById.values().iterator();
            while (it.hasNext()) {
                Explorer candidate = it.next();
                // Only the first explorer whose id is "tcomm" is refreshed; when none is
                // registered the refresh is skipped but the record update below still runs.
                if ("tcomm".equals(candidate.getId())) {
                    explorer = candidate;
                    break;
                }
            }
            if (explorer != null) {
                explorer.refresh();
            }

            // Locks nest as refresher.lock, then dispatcher.listenerRegistry; code that needs both
            // should take them in this order.
            synchronized (refresher.lock) {
                CallbackDispatcher dispatcher = refresher.manager;
                synchronized (dispatcher.listenerRegistry) {
                    dispatcher.localDevice = localDevice;
                }

                // The snapshot holds each device tracked by onServicesExchanged, copied so the
                // dispatcher works on a stable list; an empty snapshot skips
                // updateServicesForDevices.
                List<DeviceInfo> devices = refresher.tracker.snapshot();

                if (!devices.isEmpty()) {
                    refresher.manager.updateServicesForDevices(devices);
                }
            }
        }

        Collection<Explorer> explorers = getExplorers();
        Iterator<Explorer> it3 = explorers.iterator();
        while (it3.hasNext()) {
            Explorer each = it3.next();
            // Each explorer's failure is logged and the loop moves on, so one failing
            // addDiscoveryRecord does not keep the rest from receiving the update.
            try {
                each.addDiscoveryRecord(update, force);
            } catch (Exception ex) {
                PlatformLog.error("DiscoveryManager", "Explorer " + (each != null ? each.getId() : "null") + " failed adding discovery record for " + update.name, ex);
            }
        }
    }

    public void serviceAdded(Explorer transport, ServiceInfo service, DeviceInfo deviceInfo) {
        // The service is stored whatever the access check says; only the ServiceAddedCallback
        // depends on isServiceAllowed for the device's access level.
        records.addService(service, deviceInfo);
        if (CommonUtils.isServiceAllowed(service, CommonUtils.getAccessLevel(deviceInfo))) {
            Class<ServiceMessages> callbackClass = ServiceMessages.class;
            String explorerId = transport.getId();
            registrar.invokeCallbacks(callbackClass, new ServiceAddedCallback(registrar, deviceInfo, service, explorerId));
        } else {
            PlatformLog.debug("RegistrarService", "Service :" + service + ": from device :" + CommonUtils.describeDevice(deviceInfo) + " to be accessed from this device. Skipping serviceAdded callback", null);
        }
    }

    public void serviceLost(Explorer transport, ServiceInfo serviceInfo, DeviceInfo deviceInfo) {
        PlatformLog.debug("DiscoveryManager", "serviceLost: device=" + deviceInfo.uuid + ", service=" + serviceInfo.sid + ", explorer=" + transport.getId(), null);
        // Lost callbacks run only when records.removeService returns true for this uuid and sid.
        if (records.removeService(deviceInfo.uuid, serviceInfo.sid)) {
            registrar.invokeServiceLostCallbacks(transport, serviceInfo, deviceInfo);
        }
    }

    /**
     * Starts the verifier threads once; a repeat call only logs a warning. It then records the
     * local device and its account hint, clears pending refresh work, and starts every explorer
     * with the current update.
     */
    public void startExplorers() {
        PlatformLog.debug("DiscoveryManager", "starting explorers", null);
        ConnectivityVerifier verifier = this.verifier;
        // The started flag makes a second call skip verifier setup, but the remaining steps still
        // run and start every explorer again.
        if (verifier.started) {
            PlatformLog.warning("ConnectivityVerifier", "Already started, don't start again", null);
        } else {
            DeviceLostVerifier lostVerifier = verifier.lostVerifier;
            synchronized (lostVerifier) {
                // Each verifier's pool is started before its listener is built, since the listener
                // is constructed with that pool; both steps happen under that verifier's monitor.
                lostVerifier.pool.start(1, null, true);
                lostVerifier.listener = new LostListener(lostVerifier, lostVerifier.parent, lostVerifier.pool);
                lostVerifier.listener.start();
            }
            DeviceFoundVerifier foundVerifier = verifier.foundVerifier;
            synchronized (foundVerifier) {
                foundVerifier.pool.start(6, null, true);
                foundVerifier.worker = new FoundListener(foundVerifier, foundVerifier.lostVerifier, foundVerifier.pool);
                foundVerifier.worker.start();
            }
            // Set only after both verifiers are running; checkDevices throws IllegalStateException
            // until then.
            verifier.started = true;
        }

        DiscoveryRecordRefresher refresher = this.refresher;
        DeviceInfo localDevice = CommonUtils.getLocalDevice(false);

        CallbackDispatcher dispatcher = refresher.manager;
        // dispatcher.localDevice is written under listenerRegistry, the same monitor
        // reAnnounceDiscoveryRecords uses when it writes this field.
        synchronized (dispatcher.listenerRegistry) {
            dispatcher.localDevice = localDevice;
        }
        // Seeds lastAccountHint so the next re-announce refreshes only on a real account-hint
        // change.
        refresher.lastAccountHint = localDevice.accountHint;

        // pending is cleared under refresher.lock, the monitor that reAnnounceDiscoveryRecords
        // also holds.
        synchronized (refresher.lock) {
            refresher.pending.clear();
        }

        List<Explorer> activeExplorers = new ArrayList<>();
        DiscoveryUpdate update = registrar.updateCounter.getUpdate();
        PlatformLog.debug("DiscoveryManager", "update=" + update, null);
        Iterator<Explorer> it = getExplorers().iterator();
        while (it.hasNext()) {
            Explorer explorer = it.next();
            explorer.start(this, registrar, update);
        }

        PlatformCoreManager core = PlatformCoreManager.getSharedInstance();
        for (Iterator<Explorer> it2 = activeExplorers.iterator(); it2.hasNext(); ) {
            String transportId = it2.next().getId();
            core.transportsById.remove(transportId).stop(false);
        }
    }

    public void searchExplorers(List<String> explorerIds, boolean activeSearch) {
        // A null list means every registered explorer; an empty list searches nothing and passes
        // requireNoFailures.
        List<String> ids = resolveExplorerIds(explorerIds);
        Set<String> failed = new HashSet<>();
        Explorer explorer;
        for (String next : ids) {
            // An id with no explorer and an explorer whose search throws both go into failed;
            // every id is tried before requireNoFailures throws, e.g. ids [a, b] with b unknown
            // search a and then fail with ids=[b].
            explorer = getExplorer(next);
            if (explorer != null) {
                try {
                    explorer.search(activeSearch);
                    continue;
                } catch (Throwable th) {
                    StringBuilder message = Strings.builderOf("Fail to search on explorer, explorer id=");
                    message.append(explorer.getId());
                    PlatformLog.debug("DiscoveryManager", message.toString(), null);
                    // The failed set records the explorer's own id here rather than the requested
                    // one.
                    next = explorer.getId();
                }
            }
            failed.add(next);
        }
        requireNoFailures(failed, "Start search");
    }

    public void stopSearch(List<String> explorerIds) {
        List<String> ids = resolveExplorerIds(explorerIds);

        Set<String> failed = new HashSet<>();
        Explorer explorer;
        for (String next : ids) {
            explorer = getExplorer(next);
            if (explorer != null) {
                try {
                    explorer.stopSearch();
                    continue;
                } catch (Throwable th) {
                    PlatformLog.debug("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + next, th);
                }
            }
            // As in searchExplorers, unknown ids and throwing explorers are collected and reported
            // together after the loop.
            failed.add(next);
        }
        requireNoFailures(failed, "Stop search");
    }

    public void checkDevices(List<DeviceInfo> devices) {
        ConnectivityVerifier verifier = this.verifier;
        // Requires startExplorers to have set started; after that, a null or empty list is a
        // no-op.
        if (!verifier.started) {
            throw new IllegalStateException("Can't check devices before validator is started");
        } else if (devices == null || devices.isEmpty()) {
            PlatformLog.info("ConnectivityVerifier", "No devices to verifiy, return", null);
            return;
        } else {
            DeviceFoundVerifier foundVerifier = verifier.foundVerifier;
            synchronized (foundVerifier) {
                // clear and addAll run under one monitor hold, so code synchronizing on
                // foundVerifier never sees pending half-filled.
                Set<DeviceChannelKey> collected = foundVerifier.collectCandidates(devices);
                foundVerifier.pending.clear();
                foundVerifier.pending.addAll(collected);
            }
            synchronized (foundVerifier) {
                // Finished verification tasks are pruned with iter.remove, which removes entries
                // during iteration without ConcurrentModificationException.
                Iterator<Map.Entry<DeviceChannelKey, VerificationTask>> iter = foundVerifier.verifying.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<DeviceChannelKey, VerificationTask> deviceChannelKeys = iter.next();
                    VerificationTask value = deviceChannelKeys.getValue();
                    if (value.isFinished()) {
                        iter.remove();
                    }
                }
            }
            DeviceLostVerifier lostVerifier = verifier.lostVerifier;
            synchronized (lostVerifier) {
                // Pending lost checks are dropped last, under the lost verifier's own monitor.
                lostVerifier.pendingChecks.clear();
            }
        }
    }

    public final Set<String> applyDiscoverable(List<String> explorerIds, boolean discoverable) {
        // explorerIds must be non-null here; unlike the search methods, null is not resolved to
        // all explorers, and iterator() throws NullPointerException.
        Iterator<String> transportIterator = explorerIds.iterator();
        Set<String> failedExplorers = new HashSet<>();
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
            // Failures are returned rather than thrown, so the caller chooses whether to pass them
            // to requireNoFailures.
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

    public final List<String> resolveExplorerIds(List<String> explorerIds) {
        // A non-null list is returned as it is, not copied.
        return explorerIds == null ? getExplorerIds() : explorerIds;
    }

    public Set<Explorer> getExplorersByKind(String explorerKind) {
        Collection<Explorer> transports = getExplorers();
        // Sized at twice the explorer count; explorerKind must be non-null, while an explorer with
        // a null kind simply does not match.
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
            // Example message: "Stop search failed on explorers, explorers ids=[x]".
            throw new IllegalStateException(action + " failed on explorers, explorers ids=" + failed);
        }
    }

    /**
     * Tracks the devices whose services were exchanged and hands each exchange to the owner as
     * the device found and its services added or lost.
     */
    public class DiscoveryRecordRefresher {
        public final CallbackDispatcher manager;
        /**
         * Guards pending and the account-hint refresh block in reAnnounceDiscoveryRecords.
         */
        public final Object lock = new Object();
        /**
         * Account hint recorded by the last startExplorers or reAnnounceDiscoveryRecords call.
         */
        public String lastAccountHint;
        public final Tracker tracker = new Tracker();
        public final Set<String> pending = new HashSet<>();

        public DiscoveryRecordRefresher(CallbackDispatcher manager) {
            this.manager = manager;
        }

        public void onServicesExchanged(Explorer explorer, DeviceServices exchanged) {
            // Without an explorer nothing is recorded, not even in the tracker.
            if (explorer == null) {
                PlatformLog.warning("DiscoveryManager", "No explorer for the exchanged services of " + CommonUtils.describeDevice(exchanged.device), null);
                return;
            }
            tracker.add(exchanged.device);
            // The stored services are read before deviceFound, which may replay services onto this
            // device, so known reflects the registry before this exchange.
            List<ServiceInfo> known = records.getServices(exchanged.device.uuid);
            deviceFound(explorer, exchanged.device);
            // A peer may send no service list; the services known for the device then stay.
            if (exchanged.services == null) {
                return;
            }
            // Every service in the new list is added, then stored ones missing from it are
            // reported lost, e.g. known [s1, s2] and exchanged [s2, s3] add s2 and s3 and lose s1,
            // matched by ServiceInfo.equals.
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
        /**
         * Insertion-ordered; re-adding a uuid replaces its DeviceInfo but keeps its first
         * position.
         */
        private final Map<String, DeviceInfo> devices = new java.util.LinkedHashMap<>();

        public synchronized void add(DeviceInfo device) {
            devices.put(device.uuid, device);
        }

        public synchronized List<DeviceInfo> snapshot() {
            // Returns a copy, so callers iterate without holding the tracker's monitor.
            return new ArrayList<>(devices.values());
        }
    }

    public class ServiceExchangeTask implements Runnable {
        public final Explorer explorer;
        public final DeviceInfo device;
        public final String channel;
        public final String explorerId;

        public ServiceExchangeTask(DeviceInfo device, Explorer explorer, String channel, String explorerId) {
            this.explorer = explorer;
            this.device = device;
            this.channel = channel;
            this.explorerId = explorerId;
        }

        public void run() {
            // Set.add returns false when the uuid is already present, so only one exchange per
            // device runs at a time.
            if (ExplorerManager.this.exchanging.add(this.device.uuid)) {
                try {
                    DeviceServices resp = CommonUtils.exchangeServices(this.device, this.channel, ExplorerManager.this.records, ExplorerManager.this, this.explorer, false);
                    if (resp == null) {
                        // fetchServices is tried only when exchangeServices returns null; a null
                        // from both ends the task with nothing reported.
                        resp = CommonUtils.fetchServices(this.device, ExplorerManager.this, this.explorerId, this.explorer, ExplorerManager.this.records);
                    }
                    if (resp != null) {
                        ExchangingExplorer exchangingExplorer = null;
                        for (Explorer next : getExplorers()) {
                            // The explorer is matched by its kind against explorerId, and the
                            // first ExchangingExplorer found wins; with no match,
                            // onServicesExchanged receives null and only logs a warning.
                            if ((next instanceof ExchangingExplorer) && next.getKind().equals(this.explorerId)) {
                                exchangingExplorer = (ExchangingExplorer) next;
                                break;
                            }
                        }

                        ExplorerManager.this.refresher.onServicesExchanged(exchangingExplorer, resp);
                    }
                } finally {
                    // Runs even when an exchange throws, so a later task for the same uuid is not
                    // blocked.
                    ExplorerManager.this.exchanging.remove(this.device.uuid);
                }
            } else {
                PlatformLog.info("DiscoveryManager", Strings.builderOf("Services already being exchanged for :").append(this.device.uuid).toString(), null);
            }
        }
    }
}
