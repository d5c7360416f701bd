/*
 * Keeps the registry of services published by this device and of the devices and services found by
 * discovery, and answers the lookup, registration and listener calls declared by DiscoveryService.
 * Registrations flow from registerService or createCallbackRegistration into storeServiceRecord,
 * which fills serviceRecords by service id; getServiceTransport, getAppIdForService,
 * deregisterService and the callback removal methods later read or remove those records.
 * Searching, discoverability and announcing are handed to the ExplorerManager built in the
 * constructor, while device and service lookups read deviceRegistry under its own monitor.
 * Listener notifications go through callbackConnectionCache, and invokeCallbacks and
 * invokeServiceLostCallbacks both hold this object's monitor while they walk it. start must run
 * before announceDiscoveryRecords has any effect, and stopService clears the records and listener
 * state again.
 */
package com.talvalia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Service Registry and Discovery Manager.  Tracks local and remote devices and services.
 *
 */
public class RegistrarService extends BaseService implements DiscoveryService {

    /**
     * Tag for most log calls in this class; several methods log under other component tags such as
     * DiscoveryManager or RegistrarStore instead.
     */
    public static final String TAG = "RegistrarService";

    // Channels on which a still reachable device suppresses service-lost callbacks
    // for the special-cased service prefix
    public static final Set<String> defaultChannels = new HashSet<String>();
    static {
        // shouldNotifyCallback compares a device's route keys against these entries; stopDiscovery
        // disables the same two transport names in the mDNS tracker with its own literals, so
        // changing one set does not change the other.
        defaultChannels.add("inet");
        defaultChannels.add("cloud");
    }

    /**
     * Listener registrations grouped by callback class; the two classes given here match what
     * getCallbackClasses returns, and invokeCallbacks and invokeServiceLostCallbacks look up
     * listeners by one of them.
     */
    public CallbackConnectionCache callbackConnectionCache =
            new CallbackConnectionCache(new Class[]{ServiceMessages.class, DeviceMessages.class});
    /**
     * Discovered devices and their services; findDevices, getDiscoveryRecords,
     * getValidDiscoveryRecords and buildDeviceInfo lock on this object while reading its devices
     * map, so other code that changes the map must hold the same lock.
     */
    public DeviceRegistry deviceRegistry = new DeviceRegistry();

    // Services parsed from whisperplay.xml, keyed by service id
    public Map<String, AppEntry> localServices = new ConcurrentHashMap<String, AppEntry>();
    public Map<String, AppEntry> serviceEntries = new ConcurrentHashMap<String, AppEntry>();
    /**
     * Ids in this map can be neither registered nor deregistered by callers, and
     * getServicesForDevice appends all of them to the local device's list.
     */
    public Map<String, ServiceInfo> reservedServices = new ConcurrentHashMap<String, ServiceInfo>(); // System Services
    // Locally registered services.
    public Map<String, ServiceInfo> registeredServices = new ConcurrentHashMap<String, ServiceInfo>();

    // Service records of registered services and callbacks, keyed by service id
    public Map<String, ServiceRecord> serviceRecords = new ConcurrentHashMap<String, ServiceRecord>();

    // Services that have been registered
    public Set<String> activeServiceIds = new HashSet<String>();

    /**
     * Prefix of every generated callback id; removeAppCallbacks relies on it to tell callback
     * records apart from ordinary service records in serviceRecords.
     */
    private static final String CALLBACK_PREFIX = "wlink_cb_";
    /**
     * Local device seen by the previous buildDeviceInfo call; it is null until the first call, so
     * that call never bumps the generation.
     */
    public DeviceInfo lastDevice = null;

    public ExplorerManager discoveryManager;
    public CallbackDispatcher callbackDispatcher;

    /**
     * Set by start and cleared by stopService; announceDiscoveryRecords does nothing while it is
     * false.
     */
    public boolean started;
    public DiscoveryUpdateCounter updateCounter = new DiscoveryUpdateCounter();

    /**
     * Lock for the callback id counter; also the client factory used for listeners
     */
    public static ServiceMessages.ServiceClient.ServiceClientFactory counterLock = new ServiceMessages.ServiceClient.ServiceClientFactory();
    /**
     * Only incremented inside updateCallbackDescription while holding counterLock, so concurrent
     * registrations get distinct ids; it is static, so the sequence is shared by every instance
     * and starts at 0, giving a first id of wlink_cb_0.
     */
    public static volatile long callbackCounter = 0;

    /**
     * Used as this service's own description in the constructor and returned by
     * getDefaultDescription.
     */
    public static ServiceInfo defaultDescription = CommonUtils.createDefaultDescription();
    /**
     * Copied for each callback registration in createCallbackRegistration; its access level and
     * version are only starting values that updateCallbackDescription overwrites.
     */
    public static ServiceInfo templateDescription;
    static {
        templateDescription = new ServiceInfo();
        templateDescription.accessLevel = DeviceFlag.ALL.value;
        templateDescription.version = 1;
    }

    /**
     * Number of local device changes noticed by buildDeviceInfo; each ConnectionInfo carries the
     * current value.
     */
    public int generation = 0;
    /**
     * Creates the registry together with its callback dispatcher and discovery manager.
     */
    public RegistrarService() {
        // The dispatcher must exist before the ExplorerManager because the manager is constructed
        // with it.
        callbackDispatcher = new CallbackDispatcher(this, callbackConnectionCache);
        discoveryManager = new ExplorerManager(this, callbackDispatcher);
        // Inherited field; the registry describes itself with the shared default description.
        description = defaultDescription;
        started = false;
    }

    @Override
    public Object getSelf() {
        return this;
    }

    /**
     * Does nothing; state is set up in the constructor and explorers are started by start.
     */
    @Override
    public synchronized void initialize() {
    }

    /**
     * Builds the connection info sent to a peer: the local device, a generation counter, the peer
     * device resolved by uuid, and a summary of the local services. The generation increases by
     * one each time the local device differs from the previous call, so with calls seeing devices
     * A, A, B the values are 0, 0, 1.
     */
    public final ConnectionInfo buildDeviceInfo(String myUuid, TransportFactory.ApiLevel apiLevel) {
        try {
            ConnectionInfo di = new ConnectionInfo();

            DeviceInfo localDevice = CommonUtils.getLocalDevice(true);

            // Bump the generation when the local device changed
            if(lastDevice != null && !lastDevice.deepEquals(localDevice)){
                generation++;
            }
            lastDevice = localDevice;
            di.generation = generation;
            di.isSet[0] = true;
            di.localDevice = localDevice;
            DeviceInfo byPassDevice = null;
            // Level 1 resolves the peer through getDevice, which throws when the uuid is unknown;
            // level 2 looks it up in the mDNS tracker instead and throws on a miss. Any other
            // level leaves remoteDevice null.
            switch(apiLevel){
                case API_LEVEL1:
                {
                    byPassDevice = getDevice(myUuid);
                    break;
                }
                case API_LEVEL2:
                {
                    MdnsServiceTracker deviceCache = discoveryManager.mdnsTracker;
                    // The tracker's services map is read under the tracker's monitor, and the
                    // DeviceInfo is built from the entry before the lock is released.
                    synchronized (deviceCache) {
                        DeviceServices entry = deviceCache.services.get(myUuid);
                        if (entry != null) {
                            byPassDevice = new DeviceInfo(entry.device);
                        }
                    }
                    if(byPassDevice == null){
                        throw new ServerException("No device in MdnsServiceTracker with uuid=" + myUuid);
                    }
                }
            }

            di.remoteDevice = byPassDevice;
            DeviceRegistry registry = deviceRegistry;
            String servicesSummary;
            // The snapshot is computed while holding the registry lock so the service list cannot
            // change during the computation.
            synchronized (registry) {
                servicesSummary = DescriptionStore.computeSnapshot(registry.getLocalServices());
            }
            di.servicesSummary = servicesSummary;

            return di;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original exception unchanged, so a ServerException reaches
            // the caller as itself although the method declares no checked exceptions; the outer
            // throw is never reached and only lets the method end without a return value.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public ConnectionInfo getDeviceInfoLevel1(String myUuid) {
        return buildDeviceInfo(myUuid, TransportFactory.ApiLevel.API_LEVEL1);
    }
    @Override
    public ConnectionInfo getDeviceInfoLevel2(String myUuid) {
        return buildDeviceInfo(myUuid, TransportFactory.ApiLevel.API_LEVEL2);
    }

    /**
     * Records which channels a service or callback may be reached on and which app owns it,
     * replacing any earlier record with the same id. The record is marked internal when any
     * channel equals the platform's name, for example channels [inet, platformName] give internal
     * true, and getServiceTransport then tries that channel first.
     */
    public final void storeServiceRecord(List<String> channels, ServiceInfo description, String appId) {
        PlatformLog.info(TAG, String.format("Registering service %s from package %s", description
                .sid, appId), null);
        String platformInternalChannel = PlatformManager.peekInstance().getPlatformName();
        boolean internal = false;
        for (String channel : channels) {
            if(channel.equals(platformInternalChannel)) {
                internal = true;
                break;
            }
        }
        serviceRecords.put(description.sid, new ServiceRecord(description, channels, internal, appId));
    }

    /**
     * Clears records, update counts and listeners but leaves registeredServices, activeServiceIds
     * and deviceRegistry untouched; with started false, later announce calls are ignored until
     * start runs again.
     */
    @Override
    public synchronized void stopService() {
        PlatformLog.info(TAG, "Stopping Register Service", null);
        started = false;

        serviceRecords.clear();

        updateCounter.clear();
        callbackConnectionCache.clear();
    }

    /**
     * Keeps a two-way mapping in the shared RegistrarStore: service to its list of addresses, and
     * each address back to the service. The null check comes after the log call, so a null service
     * is still logged before the IllegalArgumentException.
     */
    @Override
    public void addDataExporter(ServiceInfo service, List<String> addresses) {
        RegistrarStore store = RegistrarStore.getInstance();
        PlatformLog.info("RegistrarStore", "Associate data exporter :" + service, null);
        if (addresses == null || service == null) {
            throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
        }
        store.exporterProviders.put(service, addresses);
        for (String address : addresses) {
            PlatformLog.info("RegistrarStore", "Adding data provider :" + address, null);
            store.providerExporters.put(address, service);
        }
    }

    @Override
    public void removeDataExporter(ServiceInfo serviceInfo) {
        RegistrarStore store = RegistrarStore.getInstance();
        PlatformLog.info("RegistrarStore", "removeDataExporter :" + serviceInfo, null);
        // getOrDefault with an empty list makes removal of an unknown service a no-op apart from
        // the final remove.
        for (String address : store.exporterProviders.getOrDefault(serviceInfo, new ArrayList<String>())) {
            store.providerExporters.remove(address);
        }
        store.exporterProviders.remove(serviceInfo);
    }

    /**
     * Checks run in this order: null description, reserved id, callback-style id, then the
     * security requirement. A service whose id was declared by an app is replaced by the declared
     * description and only the declaring app may register it; any other service is stored as given
     * under its id.
     */
    @Override
    public ServiceInfo registerService(ServiceInfo service, List<String> channelNames) {
        try {
            if (service == null) {
                throw new ServerException("Cannot register null service description");
            }

            if (reservedServices.containsKey(service.sid)) {
                throw new ServerException("Cannot register taken system service names. " +
                        "Service name :" +service.sid);
            }

            //If the service is tied to a callback, then can't be
            // registered separately
            if(CommonUtils.isCallback(service)){
                throw new ServerException("Cannot register service with callback name. " +
                        "Service name :" +service.sid);
            }

            // The external server is required when the service asks for any security other than
            // NONE, or for an access level outside LOCAL, ALL and SAME_ACCOUNT; for example NONE
            // with LOCAL passes without the check.
            if ((service.security != Capability.NONE.value) ||
                    ((service.accessLevel != DeviceFlag.LOCAL.value) && (service.accessLevel != DeviceFlag.ALL.value)
                            && service.accessLevel != DeviceFlag.SAME_ACCOUNT.value)) {
                if (!PlatformManager.peekInstance().hasService(ExternalServer.class)) {
                    throw new ServerException("Security not supported, cannot register " +
                            "service requiring Security");
                }
            }

            if (localServices.containsKey(service.sid)) {
                AppEntry existingEntry = localServices.get(service.sid);

                // Check that the caller is the app that declared this entry in whisperplay.xml
                String callerAppId = getCallerAppId();

                // A null caller id never matches, so registration of a declared service fails when
                // no app id can be found.
                boolean appMatch = callerAppId != null && callerAppId.equals(existingEntry.getPackageName());

                if (!appMatch) {
                    throw new ServerException("Can't register service, caller registering the service " +
                            "is different from the service parsed from whisperplay.xml");
                }

                // The caller's description is discarded in favour of the declared one, and that is
                // what the caller receives back.
                service = existingEntry.getDescription();
                //Update service record in case we need to change the enabled explorers.
                storeServiceRecord(channelNames, service, existingEntry.getPackageName());

                // Wake up anything waiting on the entry.
                synchronized (existingEntry) {
                    // Wakes any thread waiting on this entry's monitor for the registration;
                    // notifyAll requires holding the monitor, hence the synchronized block.
                    existingEntry.notifyAll();
                    return service;
                }
            }
            // Fills in a default friendly name when the caller left it unset, before the
            // description is stored and returned.
            service.friendlyName = CommonUtils.checkValue(service.friendlyName,
                    "RegistrarService");
            registeredServices.put(service.sid, service);
            // The owner recorded here is the calling connection's app id, or the platform name
            // when the call does not come over a connection.
            storeServiceRecord(channelNames, service, getCallerAppId());

            return service;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void deregisterService(ServiceInfo description) {
        final DeviceInfo localDevice = CommonUtils.getLocalDevice(true);
        if (localDevice != null && description != null) {
            String sid = description.sid;
            PlatformLog.info(TAG, "Trying to deRegister " + sid, null);
            if (reservedServices.containsKey(sid)) {
                PlatformLog.debug(TAG, "Don't deregister system service=" + sid, null);
                return;
            }
            // activeServiceIds is a plain HashSet, so every access is guarded by its own monitor.
            synchronized (activeServiceIds) {
                activeServiceIds.remove(sid);
            }
            registeredServices.remove(sid);
            final ServiceRecord serviceRecord = serviceRecords.remove(sid);
            PlatformLog.debug(TAG, "remove service from discovery manager, sid=" + sid, null);
            if (serviceRecord != null) {
                // Each ServiceMessages listener receives the local device and the removed record's
                // description; connection failures are only logged through onProgress.
                invokeCallbacks(ServiceMessages.class, new ConnectionManager.ConnectionCallback() {
                    @Override
                    public void onResult(Object client) throws ProtocolException {
                        ((ServiceMessages.ServiceHandler) client).serviceRemoved(localDevice, serviceRecord.description, null);
                    }

                    @Override
                    public void onProgress(int code) {
                        PlatformLog.error(TAG, "Failed to connect to callback: " + code, null);
                    }
                });
            }
            return;
        }
        PlatformLog.error(TAG, "Invalid service input for registerServiceInternal. localDevice: "
                + (localDevice == null ? "nullDevice" : localDevice.uuid) + ", description : "
                + (description == null ? "nullDescription" : description.sid), null);
    }

    /**
     * Reads the transport bound to the current thread by the server; a call made outside a server
     * connection gets the platform name instead of an app id.
     */
    public final String getCallerAppId() {
        // Find the appId of the connection making the call.
        ConnectionTransport connection = WhisperPlayServer.currentTransport.get();
        if (connection != null) {
            return connection.getAppId();
        }

        // Fall back to the platform's own app id.
        return PlatformCoreManager.getSharedInstance().getPlatformName();
    }

    /**
     * Resolves the explorer names to ids and switches discoverability on or off for those
     * explorers; any reported failure surfaces as an IllegalStateException, which is turned into a
     * ServerException for the caller.
     */
    @Override
    public void setDiscoverable(boolean enabled, int flags, List<String> explorers) {
        try {
            PlatformLog.debug(TAG, "set discoverable=" + enabled + ", explorers=" + new HashSet<String>(explorers), null);
            try {
                if (enabled) {
                    discoveryManager.requireNoFailures(
                            discoveryManager.applyDiscoverable(discoveryManager.resolveExplorerIds(explorers), true),
                            "Start discoverable");
                } else {
                    discoveryManager.requireNoFailures(
                            discoveryManager.applyDiscoverable(discoveryManager.resolveExplorerIds(explorers), false),
                            "Stop discoverable");
                }
            } catch (IllegalStateException e) {
                throw new ServerException("Fail to change discoverability of the explorers", e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * For the local device the registry's list is extended with all reserved and registered
     * services; for a remote device it is filtered by DeviceRegistry.filterServices against that
     * device.
     */
    @Override
    public List<ServiceInfo> getServicesForDevice(DeviceInfo device) {
        List<ServiceInfo> result = deviceRegistry.getDeviceServices(device.uuid);

        if (CommonUtils.isLocal(device)) {
            result.addAll(reservedServices.values());
            result.addAll(registeredServices.values());
        } else {
            result = DeviceRegistry.filterServices(result, device);
        }
        return result;
    }

    @Override
    public List<ServiceInfo> getAllDevices() {
        return deviceRegistry.getLocalServices();
    }

    /**
     * Returns a list with at most one element: the registry's entry for the device and id, or, for
     * the local device only, the locally registered service with that id. A miss yields an empty
     * list, not an exception.
     */
    @Override
    public List<ServiceInfo> findServices(ConnectionRequest request) {
        try {
            if (request.device == null) {
                throw new ServerException("Device cannot be null");
            }

            List<ServiceInfo> results = new ArrayList<ServiceInfo>(1);
            String targetDeviceUUID = request.device.uuid;
            ServiceInfo result =
                    deviceRegistry.getService(targetDeviceUUID, request.sid);
            if (result == null && CommonUtils.isLocal(request.device)) {
                result = registeredServices.get(request.sid);
            }
            if (result != null) {
                results.add(result);
            } else {
                PlatformLog.debug(TAG, "service can't be found on device=" + targetDeviceUUID + ", sid=" + request.sid, null);
            }
            return results;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public List<DeviceInfo> findDevices(ConnectionRequest request) {
    	// A null request is replaced by an empty request, so every device the registry returns for
    	// includeAll is listed.
    	if (request == null) {
    		request = new ServiceRequest(null);
    	}

    	// enabledOnly needs both the presence flag at index 0 and the activeOnly value; when the
    	// flag is unset, activeOnly is ignored.
    	boolean enabledOnly = (request.isSet[0] && request.activeOnly);
    	DeviceRegistry registry = deviceRegistry;
    	String sid = request.sid;
    	boolean includeAll = !enabledOnly;
    	ArrayList<DeviceInfo> devices;
    	synchronized (registry) {
    		devices = new ArrayList<DeviceInfo>();
    		for (Map.Entry<String, DeviceServicesRecord> entry : registry.devices.entrySet()) {
    			DeviceServicesRecord deviceEntry = entry.getValue();
    			DeviceInfo device = deviceEntry.getRecord(includeAll);
    			if (device == null) {
    				continue;
    			}
    			// Keep only devices offering an accessible service with the requested id
    			if (!CommonUtils.isNullOrEmpty(sid)) {
    				ServiceInfo service;
    				// The per-device record is locked in addition to the registry while its
    				// services map is read.
    				synchronized (deviceEntry) {
    					if (deviceEntry.isAnyEnabled() == includeAll) {
    						service = deviceEntry.services.get(sid);
    					} else {
    						service = null;
    					}
    				}
    				if (service == null || !CommonUtils.isServiceAllowed(service, CommonUtils.getAccessLevel(device))) {
    					continue;
    				}
    			}
    			devices.add(device);
    		}
    	}
    	return devices;
    }

    /**
     * Returns the ids known to the ExplorerManager.
     */
    @Override
    public List<String> getExplorerNames() {
        return discoveryManager.getExplorerIds();
    }

    @Override
    public void searchDevices(ServiceInfo service, List<String> explorerList, boolean searchAllDevices) {
        try {
            try {
                discoveryManager.searchExplorers(explorerList, searchAllDevices);
            } catch (IllegalStateException e) {
                // A full search (no explorer list) only logs failures of individual explorers.
                if(explorerList != null){
                    throw new ServerException("Search for all devices on explorers failed", e);
                }
                PlatformLog.info(TAG, "Full search on SearchAll that ran into a problem on an individual explorer: " + e.getMessage(), null);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Picks a channel for a registered service and returns a transport for it, or null when the id
     * has no record. Internal records try the platform's own channel first; otherwise, or when
     * that fails, the first of the record's channels that has a factory is used.
     */
    public ConnectionTransport getServiceTransport(String serviceInstanceId) {

        ServiceRecord serviceRecord = serviceRecords.get(serviceInstanceId);
        if (serviceRecord == null) {
            PlatformLog.error(TAG, "Service Id is not registered :" + serviceInstanceId, null);
            return null;
        }

        ChannelDescriptor internalChannel = null;
        // Process internal channel
        if (serviceRecord.internal) {
            String platformInternalChannel = PlatformManager.peekInstance().getPlatformName();
            ChannelDescriptor descriptor = PlatformManager.peekInstance().getChannelFactory(null, platformInternalChannel);
            if (descriptor != null) {
                internalChannel = descriptor;
            }
        }

        if (internalChannel == null) {
            for (String channel : serviceRecord.channels) {
                internalChannel = PlatformManager.peekInstance()
                        .getChannelFactory(null, channel);
                if (internalChannel != null) {
                    break;
                }
            }
        }

        PlatformLog.debug(TAG, "Obtained internal channel :" + internalChannel.getName(), null);
        ConnectionTransport ret = null;
        // Services requiring encryption get a secure transport from the channel, others a plain
        // one; the instance id is passed as the transport target.
        if (CommonUtils.requiresEncryption(serviceRecord.description.security)) {
            ret = internalChannel.getSecureTransport(serviceInstanceId, 0);
        } else {
            ret = internalChannel.getTransport(serviceInstanceId, 0);
        }
        // Cached transports are returned as they are, without a wrapper.
        if (ret == null || ret instanceof ObjectCacheTransport) {
            return ret;
        }
        // Wrap transport with security
        PlatformLog.debug(TAG, "Wrapping internal transport for: " + serviceRecord.description, null);
        boolean needsSecurity = CommonUtils.requiresEncryption(serviceRecord .description.security);
        boolean securityAvailable = PlatformManager.peekInstance().hasService
                (ExternalServer.class);

        // The external server wraps the transport only when the service needs encryption and that
        // server is present; in every other case a WhisperLinkTransport wrapper is used.
        if (needsSecurity && securityAvailable) {
            ret = PlatformManager.peekInstance().getService(ExternalServer.class).wrapTransport(ret, null, null, null, null, null, null, null, 0, null, null, null);
        } else {
            ret = new WhisperLinkTransport(ret, null, null, null, null, true, null, null, null, null, true, null, 0, null, null, null);
        }
        return ret;
    }

    /**
     * Invokes the given callback on every registered listener of the callback class.
     * @param callbackClass
     * @param client
     */
    public synchronized void invokeCallbacks(Class callbackClass,
                                      final ConnectionManager.ConnectionCallback client) {

        // This method is synchronized on the service, the same monitor invokeServiceLostCallbacks
        // takes, so the two notification loops never run at the same time.
        Set<CallbackDescription> callbacks = callbackConnectionCache.getCallbacks(callbackClass);

        PlatformLog.debug(TAG, "Invoke callback, number of callbacks=" + callbacks.size(), null);

        for (CallbackDescription callback : callbacks) {
            callbackConnectionCache.invoke(callback, client);
        }
    }

    // Registration record of a service or callback.
    public static class ServiceRecord {

        public ServiceInfo description;
        public List<String> channels;
        /**
         * True when one of the channels equals the platform's own name, as decided in
         * storeServiceRecord.
         */
        public boolean internal;
        /**
         * Owner of the record; getAppIdForService returns it for ids that were not declared by an
         * app.
         */
        public String appId;

        public ServiceRecord(ServiceInfo description, List<String> channels, boolean internal, String appId) {
            super();
            this.description = description;
            this.channels = channels;
            this.internal = internal;
            this.appId = appId;
        }
    }

    /**
     * Always searches every device, passing true for searchAllDevices; the service argument is
     * passed on unchanged.
     */
    @Override
    public void searchForServices(ServiceInfo requestedService, List<String> explorerList) {
        searchDevices(requestedService, explorerList, true);
    }

    @Override
    public ServiceInfo getDefaultDescription() {
        return defaultDescription;
    }

    /**
     * Stops searching on the given explorers; an IllegalStateException from the manager becomes a
     * ServerException.
     */
    @Override
    public void cancelSearch(List<String> explorerList) {
        try {
            try {
                discoveryManager.stopSearch(explorerList);
            } catch (IllegalStateException e) {
                throw new ServerException("Fail to cancel search on explorers", e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Class<?>[] getCallbackClasses() {
        // Lists the same two classes that callbackConnectionCache was built with, as a new array
        // on each call.
        return new Class[]{ServiceMessages.class, DeviceMessages.class};
    }

    @Override
    public void verifyConnectivity(List<DeviceInfo> devices) {
        try{
            discoveryManager.checkDevices(devices);
        }catch(Exception e){
            PlatformLog.error(TAG, "Exception in Connectivity Verifier", e);
        }
    }

    /**
     * Returns the registry's device for the uuid and throws a ServerException when there is none.
     */
    @Override
    public DeviceInfo getDevice(String uuid) {
        try {
            DeviceInfo device = deviceRegistry.getDevice(uuid, true);
            if (device == null) {
                throw new ServerException("No device found with the input uuid=" + uuid);
            }
            return device;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public List<DeviceServices> getDiscoveryRecords() {
        DeviceRegistry registry = deviceRegistry;
        ArrayList<DeviceServices> records;
        synchronized (registry) {
            records = new ArrayList<DeviceServices>();
            for (DeviceServicesRecord entry : registry.devices.values()) {
                records.add(new DeviceServices(entry.getMergedRecord(), entry.getAllServices()));
            }
        }
        return records;
    }

    @Override
    public List<DeviceServices> getValidDiscoveryRecords() {
        DeviceRegistry registry = deviceRegistry;
        synchronized (registry) {
            ArrayList<DeviceServices> records = new ArrayList<DeviceServices>();
            for (Map.Entry<String, DeviceServicesRecord> entry : registry.devices.entrySet()) {
                DeviceInfo device;
                synchronized (registry) {
                    device = registry.toDeviceInfo(entry, true);
                }
                if (device != null) {
                    List<ServiceInfo> services = entry.getValue().getAllServices();
                    records.add(new DeviceServices(device, DeviceRegistry.filterServices(services, device)));
                }
            }
            return records;
        }
    }

    @Override
    public void clearExternalDevices() {
        ExplorerManager manager = discoveryManager;
        PlatformLog.debug("DiscoveryManager", "clearExternalDevices()", null);
        DeviceRegistry registry = manager.records;
        synchronized (registry) {
            // Drop every device except the local one
            String localUuid = CommonUtils.getLocalUuid();
            DeviceServicesRecord localEntry = registry.devices.remove(localUuid);
            registry.devices.clear();
            registry.devices.put(localUuid, localEntry);
        }
        for (String explorerId : manager.getExplorerIds()) {
            Explorer explorer = manager.getExplorer(explorerId);
            if (explorer != null) {
                explorer.clearDevices();
            }
        }
    }

    /**
     * Starts a service exchange with a device that reached us through an incoming connection. Only
     * devices with exactly one route are processed; null devices, missing uuids, zero routes and
     * multiple routes each record a counter metric and a warning and stop there.
     */
    public void processDeviceFromConnection(DeviceInfo device, String serviceId) {
        ExplorerManager manager = discoveryManager;
        Explorer explorer = null;
        PlatformLog.Metrics.CounterMetric counter = PlatformLog.Metrics.CounterMetric.COUNTER;
        boolean singleRoute = false;
        String message;
        if (device == null) {
            PlatformLog.metric(null, "DEVICE_FROM_CONNECTION_NULL", counter, 1.0);
            message = "Remote device is null";
            PlatformLog.warning("DiscoveryManager", message, null);
        } else if (device.uuid == null) {
            PlatformLog.metric(null, "DEVICE_FROM_CONNECTION_NO_UUID", counter, 1.0);
            message = "Remote device has no UUID";
            PlatformLog.warning("DiscoveryManager", message, null);
        } else if (device.getRouteCount() == 0) {
            PlatformLog.metric(null, "DEVICE_FROM_CONNECTION_NO_ROUTES", counter, 1.0);
            message = "Remote device has no routes :" + device.uuid;
            PlatformLog.warning("DiscoveryManager", message, null);
        } else if (device.getRouteCount() == 1) {
            singleRoute = true;
        } else {
            PlatformLog.metric(null, "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", counter, 1.0);
            message = "Remote device has multiple routes :" + CommonUtils.describeDevice(device);
            PlatformLog.warning("DiscoveryManager", message, null);
        }
        if (singleRoute) {
            // With a single route, its key is the channel used both to select explorers and as
            // both channel arguments of the exchange task.
            String channel = device.routes.keySet().iterator().next();
            Set<Explorer> explorers = manager.getExplorersByKind(channel);
            if (explorers.size() == 0) {
                PlatformLog.info("DiscoveryManager",
                        "Could not process device found from connection as channel :" + channel
                        + " is not related to any explorer.", null);
            } else {
                // Prefer the mdns explorer on the inet channel
                if (explorers.size() > 1 && "inet".equals(channel)) {
                    Iterator<Explorer> iterator = explorers.iterator();
                    while (iterator.hasNext()) {
                        explorer = iterator.next();
                        if ("mdns".equals(explorer.getId())) {
                            break;
                        }
                    }
                } else {
                    explorer = explorers.iterator().next();
                }
                // The exchange runs on a named background task, so this method returns before it
                // finishes.
                NamedTaskRunner.execute("DiscoveryManager_SvcExchng",
                        manager.new ServiceExchangeTask(device, explorer, channel, channel));
            }
        }
    }

    @Override
    public synchronized void start() {
        // The flag is set before explorers start, so an announce that arrives during startup is
        // already let through.
        started = true;
        discoveryManager.startExplorers();
    }

    /**
     * Re-announces this device's records through the manager; searchNow is passed along as the
     * force value, and nothing happens before start or after stopService.
     */
    public synchronized void announceDiscoveryRecords(boolean searchNow) {
        PlatformLog.debug(TAG, "announce discovery records: started=" + started +",force=" + searchNow, null);
        if(started){
            discoveryManager.reAnnounceDiscoveryRecords(searchNow);
        }
    }

    /**
     * Stops each explorer, logging failures instead of rethrowing, then disables the inet and
     * cloud transports in the mDNS tracker and finally stops the connectivity verifier. The
     * verifier is stopped at most once, guarded by its started flag.
     */
    public void stopDiscovery() {
        PlatformLog.debug(TAG, "stop discovery", null);
        ExplorerManager manager = discoveryManager;
        PlatformLog.debug("DiscoveryManager", "Stopping explorers", null);
        for (Explorer explorer : manager.getExplorers()) {
            if (explorer != null) {
                try {
                    explorer.stop(false);
                } catch (Throwable e) {
                    PlatformLog.debug("DiscoveryManager", "Fail to stop the explorer", e);
                }
            }
        }
        MdnsServiceTracker mdnsTracker = manager.mdnsTracker;
        PlatformLog.info("MdnsServiceTracker", "stop", null);
        // The disabled set is rebuilt under the tracker's lock so applyDisabledTransports sees
        // exactly these two entries.
        synchronized (mdnsTracker.lock) {
            mdnsTracker.disabledTransports.clear();
            mdnsTracker.disabledTransports.add("inet");
            mdnsTracker.disabledTransports.add("cloud");
            mdnsTracker.applyDisabledTransports();
        }
        ConnectivityVerifier verifier = manager.verifier;
        if (!verifier.started) {
            PlatformLog.warning("ConnectivityVerifier", "Already stopped, don't stop again", null);
        } else {
            verifier.started = false;
            DeviceLostVerifier lostVerifier = verifier.lostVerifier;
            synchronized (lostVerifier) {
                if (lostVerifier.listener != null) {
                    // Interrupting the listener thread and then joining with a timeout bounds how
                    // long stopping can wait for it to quit.
                    lostVerifier.listener.interrupt();
                    try {
                        lostVerifier.listener.join(DeviceLostVerifier.MEDIUM_TIMEOUT_MS);
                    } catch (InterruptedException e) {
                        PlatformLog.warning("DeviceLostVerifier", "Interrupted while waiting for dispatcher to quit", null);
                        // Restores the interrupt flag that join cleared, so the caller can still
                        // see that it was interrupted.
                        Thread.currentThread().interrupt();
                    }
                }
                // The thread pool is then given a bounded time to finish its remaining work.
                lostVerifier.pool.awaitTermination(DeviceLostVerifier.SHORT_TIMEOUT_MS, DeviceLostVerifier.MEDIUM_TIMEOUT_MS);
            }
            DeviceFoundVerifier foundVerifier = verifier.foundVerifier;
            synchronized (foundVerifier) {
                if (foundVerifier.worker != null) {
                    foundVerifier.worker.interrupt();
                    try {
                        foundVerifier.worker.join(DeviceFoundVerifier.MEDIUM_TIMEOUT);
                    } catch (InterruptedException e) {
                        PlatformLog.warning("DeviceFoundVerifier", "Interrupted while waiting for dispatcher to quit", null);
                        Thread.currentThread().interrupt();
                    }
                }
                foundVerifier.pool.awaitTermination(DeviceFoundVerifier.SHORT_TIMEOUT, DeviceFoundVerifier.MEDIUM_TIMEOUT);
            }
        }
    }

    /**
     * Registers a ServiceMessages listener using counterLock as the client factory; an invalid
     * callback is logged and ignored instead of failing the call.
     */
    @Override
    public void addListener(CallbackDescription callback) {
        try{
            callbackConnectionCache.addCallback(callback, counterLock, ServiceMessages.class);
        }catch(IllegalArgumentException e){
            PlatformLog.warning(TAG, "Illegal add listener argument: "+ CommonUtils
                    .callbackToString(callback) + " Reason:" + e.getMessage(), null);
        }
    }

    /**
     * Undoes the record and the local registry entry made by createCallbackRegistration for this
     * id.
     */
    public void removeCallback(String callbackId) {
        serviceRecords.remove(callbackId);
        deviceRegistry.removeService(CommonUtils.getLocalUuid(), callbackId);
    }
    @Override
    public void removeListener(CallbackDescription callback) {
        try{
            if(callbackConnectionCache.hasCallback(callback)){
                String key = CallbackConnectionCache.getKey(callback);
                callbackConnectionCache.removeCallback(key);
            }
        }catch(IllegalArgumentException e){
            PlatformLog.warning(TAG, "Illegal remove listener argument: "+ CommonUtils
                    .callbackToString(callback) + " Reason:" + e.getMessage(), null);
        }
    }

    @Override
    public void removeCallbackListener(CallbackDescription callback) {
        // Uses the callback's service id, which for registrations made by
        // createCallbackRegistration is the generated wlink_cb_ id.
        removeCallback(callback.description.sid);
    }

    /**
     * @param explorer
     * @param service
     * @param device
     */
    public void invokeServiceLostCallbacks(
            Explorer explorer, ServiceInfo service, DeviceInfo device) {

        // A null service is logged and ignored; explorer and device are dereferenced below without
        // a check.
        if (service == null) {
            StringBuffer sb = new StringBuffer();
            if (service == null) {
                sb.append(" Description");
            }
            PlatformLog.error(TAG, "Illegal arguments to serviceLost:" + sb.toString(), null);
            return;
        }

        String explorerReferenceName = explorer.getId();

        // Explorers that return no id are logged and no listener is called.
        if (explorerReferenceName == null) {
            PlatformLog.error(TAG, "Invalid service input for invokeServiceRemovedCallback. device: " + device.uuid +", description : " + service.sid , null);
            return;
        }

        // One callback object is built and handed to every listener in the loop.
        final ServiceLostCallback cb =
                new ServiceLostCallback(this, device, service, explorerReferenceName);

        String uuid = device.uuid;
        String sid = service.sid;
        // Held on the same monitor as invokeCallbacks while the listener set is walked.
        synchronized (this) {
            Set<CallbackDescription> callbacks = callbackConnectionCache.getCallbacks(ServiceMessages.class);
            for (CallbackDescription callback : callbacks){
                // The check depends only on uuid and sid, so either every listener is skipped or
                // none is.
                if(!shouldNotifyCallback(uuid, sid)){
                    PlatformLog.debug(TAG,
                            "Registrar callback skipped, callback="+ CommonUtils
                                    .callbackToString(callback) + " for device :" + uuid, null);
                    continue;
                }
                callbackConnectionCache.invoke(callback, cb);
            }
        }
    }

    /**
     * Returns false for "amzn.aiv" services while the device still has a route on one of the
     * default channels.
     * @param uuid
     * @param sid
     * @return
     */
    public final boolean shouldNotifyCallback(String uuid, String sid) {
        // Only ids with this prefix can suppress the callback; for them the latest device record
        // is fetched and the callback is skipped while any route key is in defaultChannels. For
        // example a device whose routes include inet gives false, while a lookup failure or a
        // device with no routes gives true.
        if(sid.startsWith("amzn.aiv")){
            Set<String> channels = defaultChannels;
            DeviceInfo device = null;
            try {
                device = discoveryManager.records.getDevice(uuid, true);
            } catch (ServerException e) {
                PlatformLog.warning(TAG, "Exception when attempting to get the latest device and" +
                        " invoke hacked callback :" + e.getMessage(), null);
            }
            if(device != null && device.getRouteCount() != 0){
                Iterator<String> iterator = device.routes.keySet().iterator();
                while (iterator.hasNext()) {
                    if(channels.contains(iterator.next())){
                        return false;
                    }
                }
            }
            return true;
        }else {
            return true;
        }
    }

    @Override
    public MessageProcessor createStub() {
        return new ServiceProcessor<RegistrarService>(this);
    }

    /**
     * Looks first at services declared by apps, then at stored records; an id found in neither
     * raises a ServerException.
     */
    @Override
    public String getAppIdForService(String sID) {
        try {
            AppEntry entry = localServices.get(sID);
            if (entry != null) {
                return entry.getPackageName();
            }

            ServiceRecord serviceRecord = serviceRecords.get(sID);
            if (serviceRecord == null) {
                throw new ServerException("Unable to get AppId for service: " + sID);
            }
            return serviceRecord.appId;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Drops every callback registration owned by an app in two passes: service records and local
     * registry entries whose id starts with the callback prefix and ends with an underscore and
     * the app id, then cached listener connections whose key ends the same way. A null or empty
     * app id removes nothing in either pass.
     */
    @Override
    public void removeAppCallbacks(final String appId) {

        PlatformLog.debug(TAG, "whisperlinkConsumerInit: " + appId, null);

        // serviceRecords is a ConcurrentHashMap, so removing entries while iterating its key set
        // does not throw.
        Set<String> sids = serviceRecords.keySet();
        for (final String sid : sids) {
            // Callback ids end in "_" and the app id (updateCallbackDescription).
            if (!CommonUtils.isNullOrEmpty(appId) && sid.startsWith(CALLBACK_PREFIX) && sid.endsWith("_" + appId)) {
                PlatformLog.debug(TAG, "Cleaning up callback with id :" + sid, null);
                serviceRecords.remove(sid);
                deviceRegistry.removeService(CommonUtils.getLocalUuid(), sid);
            }
        }
        // Remove callbacks recorded for this app
        PlatformLog.info(TAG, "Removing all callbacks for app=" + appId, null);
        CallbackConnectionCache cache = callbackConnectionCache;
        PlatformLog.debug("CallbackConnectionCache", "removing device callbacks for: " + appId, null);
        if (!CommonUtils.isNullOrEmpty(appId)) {
            cache.lock.writeLock().lock();
            try {
                // The keys are copied first because removeCallback changes the connections map
                // while the loop runs; the write lock keeps other threads out meanwhile.
                for (String key : new ArrayList<String>(cache.connections.keySet())) {
                    if (key.endsWith("_" + appId)) {
                        cache.removeCallback(key);
                    }
                }
            } finally {
                cache.lock.writeLock().unlock();
            }
        }
    }

    /**
     * Creates a callback endpoint on the local device: a fresh description with a generated id and
     * the given access, version and security, a service record limited to the single given
     * channel, and a service entry in the local device's registry. The record's owner is the
     * calling connection's app id, while the appId argument only becomes part of the generated id.
     */
    @Override
    public CallbackDescription createCallbackRegistration(final String appId, String channel, int accessLevel, short version, int security) {
        final ArrayList<String> externalChannels = new ArrayList<String>();
        externalChannels.add(channel);

        ServiceInfo callbackDescription = new ServiceInfo(RegistrarService.templateDescription);

        updateCallbackDescription(accessLevel, version, security, appId, callbackDescription);
        storeServiceRecord(externalChannels, callbackDescription, getCallerAppId());

        deviceRegistry.addService(callbackDescription, CommonUtils.getLocalDevice(false));

        // The returned callback is bound to the local device and carries the channel, so a peer
        // knows where to reach it.
        CallbackDescription serverCallback = new CallbackDescription(CommonUtils.getLocalDevice(true), callbackDescription);
        serverCallback.channel = channel;
        return serverCallback;
    }

    /**
     * Assigns a unique callback id and the requested access, version and security to the
     * description; with counter value 5 and appId com.example.app the id becomes
     * wlink_cb_5_com.example.app, and with an empty appId it is wlink_cb_5.
     */
    private void updateCallbackDescription(int accessLevel, short version, int security, String appId, ServiceInfo callbackDescription) {

        StringBuilder sb = new StringBuilder();

        long callbackId;
        synchronized (counterLock) {
            // The post-increment runs under counterLock, so two threads never take the same value
            // even though the field is also volatile.
            callbackId = callbackCounter ++;
        }

        sb.append(CALLBACK_PREFIX).append(callbackId).append(CommonUtils.isNullOrEmpty(appId) ? "" : "_" + appId);
        callbackDescription.sid = sb.toString();

        // Each value is followed by its "is set" flag
        callbackDescription.accessLevel = accessLevel;
        callbackDescription.isSet[0] = true;
        callbackDescription.version = version;
        callbackDescription.isSet[3] = true;
        callbackDescription.security = security;
        callbackDescription.isSet[1] = true;

    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter has no runtime effect, so any Throwable, checked or not,
        // is thrown as it is; the RuntimeException return type lets callers write throw
        // sneakyThrow(e) to end a method.
        throw (T) thrown;
    }

}
