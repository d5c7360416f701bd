/*
 * Boots and runs the core platform. initialize creates a worker pool for external connections,
 * loads the system services (the registrar, its callback dispatcher, a device manager, and
 * platform- and factory-supplied registries), merges explorers from each TransportProvider into
 * the transport map, and builds service routers for each channel. start then launches the factory
 * and system servers and hands each router to the pool, while stop halts routers, discovery and
 * servers. onNetworkEvent turns network state into disabled mDNS transports and lost-device
 * reports. The shared PlatformManager instance is exposed through static getters, and initialize,
 * start, stop and getRegistrar synchronize on the manager.
 */
package com.talvalia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlatformCoreManager extends PlatformManager
{
    /**
     * Explorers keyed by id: the map the platform returns during initialize, to which
     * loadTransports then adds each provider's explorers.
     */
    public Map<String, Explorer> transportsById;

	/**
	 * Shared by every router for external connections; its thread count is fixed in initialize,
	 * and start also runs each router's start task on it.
	 */
	public WorkerPool externalConnectionPool;
    public CorePlatform<?> corePlatform;
    public ServiceRegistry systemServiceRegistry;
    /**
     * Registries built by SystemServiceFactory extensions; getChannelFactory, start and stop walk
     * them alongside the system registry.
     */
    public List<ServiceRegistry> factoryServices = new LinkedList<ServiceRegistry>();
    /**
     * Secure and plain routers built by loadRouters; it stays null until initialize runs, and
     * start and stop iterate it directly, so both need initialize first.
     */
    public ArrayList<ThreadPoolServiceRouter> routers;
    /**
     * Guards start against running twice; volatile so threads outside the manager's lock read the
     * current value.
     */
    public volatile boolean started;

    public PlatformCoreManager()
    {
        super();
    }

    @Override
    public void initConsumer() {

    }

    /**
     * Order matters here: the pool must exist before loadRouters hands it to each router, system
     * services must be loaded before routers ask getRegistrar for the registrar, and
     * transportsById must be set before loadTransports adds to it.
     */
    @Override
    public synchronized <T extends PlatformComponent<?>> void initialize(Platform<T> platform)
    {
        this.corePlatform = (CorePlatform<?>)platform;
        this.externalConnectionPool = new WorkerPool("ExternalConnectionPool");
		
        // When the platform's component id equals this fixed value the pool starts with 300
        // threads; any other id gets 100.
        if ("77646f5a4f3166637627abe998e7a1470fe72d8b430f067dafa86263f1f23f94".equals(this.corePlatform.getComponentId()))
        {
            PlatformLog.info("PlatformCoreManager", "Creating externalConnectionPool with 300 threads.", null);
            this.externalConnectionPool.start(300, null, true);
        }
        else
        {
            this.externalConnectionPool.start(100, null, true);
        }

        super.initialize(platform);
        this.loadSystemServices();
        this.transportsById = corePlatform.getTransports();
        this.loadTransports();
        this.loadRouters();
    }

    /** The running platform, or null before one is initialized. */
    public static CorePlatform<?> getPlatform()
    {
        PlatformCoreManager manager = getSharedInstance();
        return manager == null ? null : manager.corePlatform;
    }

    public static synchronized PlatformCoreManager getInstance2()
    {
        return getSharedInstance();
    }

    public static synchronized PlatformCoreManager getSharedInstance()
    {
        // Casts the shared PlatformManager instance, so this throws ClassCastException if that
        // instance is another PlatformManager subclass; a null instance passes through as null.
        return (PlatformCoreManager) PlatformManager.sharedInstance;
    }

    @Override
    public String getPlatformName()
    {
        // Requires initialize first, as corePlatform is null until then.
        return this.corePlatform.getName();
    }

	/**
     * If the requested service is one of the system or factory services,
     * the cache channel is returned instead of the one for the given transport.
     * @param serviceInfo
     * @param transportId
     * @return the channel registered for the resulting transport id.
     */
    @Override
    public ChannelDescriptor getChannelFactory(ServiceInfo serviceInfo, String transportId)
    {
        String serviceType;
        boolean found = false;

        // A null serviceInfo keeps the given transportId unchanged; otherwise
        // systemServiceRegistry is dereferenced, so initialize must have loaded it.
        if (serviceInfo != null)
        {
            serviceType = serviceInfo.sid;
            // The system registry is checked first, then factory registries until the first one
            // holding the sid. For example, a sid found only in the second factory registry sets
            // found, and the lookup below becomes channelDescriptors.get("cache").
            if(this.systemServiceRegistry.services.containsKey(serviceType))
            	found = true;
            if(!found) {
            	for(ServiceRegistry serviceRegistry : this.factoryServices) {
            		if(serviceRegistry.services.containsKey(serviceType)) {
            			found = true;
            			break;
            		}
            	}
            }
                
            if (found)
            {
                transportId = "cache";
            }
        }

        // Returns null when no descriptor is registered for the resulting id.
        return this.channelDescriptors.get(transportId);
    }

    /**
     * Passes a change in network state on to the discovery of the registrar.
     * @param netEvent
     */
    @Override
    public void onNetworkEvent(NetworkEvent netEvent) {
        super.onNetworkEvent(netEvent);

        // Without a registrar there is no discovery manager to notify, so the event is only logged
        // as ignored.
        RegistrarService registrarService = this.getRegistrar();

        // Tell explorer about network status change
        if(registrarService != null){
            ExplorerManager discoveryManager = registrarService.discoveryManager;
            PlatformLog.debug("DiscoveryManager", "onNetworkEvent " + netEvent.toString(), null);
            HashSet<String> lostTransports = new HashSet<String>();
            Collection<Explorer> transports = discoveryManager.getExplorers();
            MdnsServiceTracker mdnsTracker = discoveryManager.mdnsTracker;
            PlatformLog.debug("MdnsServiceTracker", "onNetworkEvent: " + netEvent, null);
            // The disabled set is rebuilt from scratch under the tracker's lock: no connection
            // disables inet and cloud, a connection without a local network disables only inet,
            // and a full connection disables nothing, before applyDisabledTransports runs.
            synchronized (mdnsTracker.lock) {
                mdnsTracker.disabledTransports.clear();
                if (!netEvent.connected) {
                    mdnsTracker.disabledTransports.add("inet");
                    mdnsTracker.disabledTransports.add("cloud");
                } else if (!netEvent.localNetworkConnected) {
                    mdnsTracker.disabledTransports.add("inet");
                }
                mdnsTracker.applyDisabledTransports();
            }

            // Collect the transports whose network is no longer available
            for (Explorer transport : transports) {
                // Every explorer receives the event, whether or not its transport is then judged
                // lost.
                transport.onNetworkEvent(netEvent);
                String transportId = transport.getTransportId();
                boolean lost;
                // Each known id is tied to one flag, and any other id is treated as lost on every
                // event. For example connected=true, localNetworkConnected=false,
                // bluetoothEnabled=true marks only inet lost, while cloud and bt stay.
                if ("cloud".equals(transportId)) {
                    lost = !netEvent.connected;
                } else if ("inet".equals(transportId)) {
                    lost = !netEvent.localNetworkConnected;
                } else if ("bt".equals(transportId)) {
                    lost = !netEvent.bluetoothEnabled;
                } else {
                    lost = true;
                }
                if (lost) {
                    // Collected in a HashSet, so two explorers sharing an id lead to a single pass
                    // below.
                    lostTransports.add(transport.getTransportId());
                }
            }

            // Devices found over a lost transport are lost to its explorers
            for (String transportId : lostTransports) {
                // An empty id throws before any device is dropped for it.
                if (CommonUtils.isNullOrEmpty(transportId)) {
                    throw new IllegalArgumentException("Invalid transport id=" + transportId);
                }
                DeviceRegistry records = discoveryManager.records;
                List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
                // Merged records are copied under the registry lock, so deviceLost later runs over
                // the copy after the lock is released.
                synchronized (records) {
                    for (DeviceServicesRecord entry : records.devices.values()) {
                        devices.add(entry.getMergedRecord());
                    }
                }
                // The copy holds every device in the registry, so each explorer with the lost id
                // receives deviceLost for all of them.
                for (Explorer transport : transports) {
                    if (transportId.equals(transport.getTransportId())) {
                        for (DeviceInfo device : devices) {
                            discoveryManager.deviceLost(transport, device);
                        }
                    }
                }
            }
        }else{
            PlatformLog.warning("PlatformCoreManager", "Explorer onNetworkEvent change ignored since registrar is null", null);
        }
    }

    /**
     * Start all of the system level services - i.e. the registrar and other routing
     * things.  Then, start the routers on the external connections.
     */
    @Override
    public synchronized void start()
    {
        // A second call while started only logs; the flag is set before super.start and before any
        // server starts.
        if (this.started)
        {
            PlatformLog.info("PlatformCoreManager", "Start request ignored; already started.", null);
            return;
        }

        this.started = true;

        super.start();

        PlatformLog.info("PlatformCoreManager", "Starting system servers...", null);
		/* Start any factory services */
        if (this.factoryServices != null)
        {	
	        for(ServiceRegistry serviceRegistry : this.factoryServices) {
	        	// Factory servers start before the system server, and stop keeps the same order.
	        	serviceRegistry.server.start();
	        }
        }
        /* Start system services (e.g. Registrar */
        this.systemServiceRegistry.server.start();

        // Start listening on the external connections for each of the routers.
        PlatformLog.debug("PlatformCoreManager", "Start listening on external connections", null);
        for (ThreadPoolServiceRouter router : this.routers)
        {
            // Routers start asynchronously on the pool, so start returns before they are
            // listening.
            this.externalConnectionPool.submit("startRouter", new RouterStartTask(this, router));
        }

        PlatformLog.info("PlatformCoreManager", "Started.", null);
        return;
    }

    @Override
    public synchronized void stop()
    {
        // stop does not check started, so it runs fully on every call; routers and discovery halt
        // before the superclass and the servers.
        this.started = false;
        
        PlatformLog.debug("PlatformCoreManager", "Stopping routers.", null);
        for (ThreadPoolServiceRouter router : this.routers)
        {
            router.stop();
        }
        
        PlatformLog.debug("PlatformCoreManager", "Stopping discovery.", null);
        RegistrarService registrarService = this.getRegistrar();
        if (registrarService != null)
        {
            registrarService.stopDiscovery();
        }

        super.stop();

        PlatformLog.debug("PlatformCoreManager", "Stopping system servers.", null);
		/* Stop any factory services */
        if (this.factoryServices != null)
        {	
	        for(ServiceRegistry serviceRegistry : this.factoryServices) {
	        	serviceRegistry.server.stop();
	        }
        }
        this.systemServiceRegistry.server.stop();

        PlatformLog.debug("PlatformCoreManager", "Stopped.", null);
    }

    private void loadTransports()
    {
        // Providers come from the platform's extension registry; a null array is skipped, and a
        // repeated explorer id replaces the earlier entry through Map.put.
        Iterator<TransportProvider> it = this.corePlatform.getExtensionRegistry()
                .getAll(TransportProvider.class).iterator();
        while(it.hasNext())
        {
            TransportProvider transportProvider = it.next();
            Explorer[] transports = transportProvider.getTransports();
            if (transports != null)
            {
                for (Explorer transportService : transports)
                {
                    this.transportsById.put(transportService.getId(), transportService);
                }
            }

        }
    }


    private ThreadPoolServiceRouter createServiceRouter(ChannelFactory router, boolean sslEnabled)
    {
        String transportId = router.getTransportId();
        ThreadPoolServiceRouter retVal = null;

        try
        {
            // Up to three tries; null means every try threw or returned null, which is logged and
            // ends in the failure message below and a null result.
            ServerTransport transport = this.createServerTransport(router, sslEnabled);
            RegistrarService registrarService = this.getRegistrar();

            if (transport != null)
            {
                ChannelTransport external = createTransportChannel(transport, transportId, sslEnabled);
                retVal = new ThreadPoolServiceRouter(external,
                        registrarService, sslEnabled, this.externalConnectionPool, transportId);
                PlatformLog.info("PlatformCoreManager", "Loaded Service router for external transport=" + transportId + ", secure=" + sslEnabled, null);
                return retVal;
            }
            else
            {
                PlatformLog.error("PlatformCoreManager", "Failed to create ServerTransport", null);
            }
        }
        catch (Exception e)
        {
            PlatformLog.error("PlatformCoreManager", "Exception creating service router for " + transportId, e);
            // Clean up a router that was created before the failure.
            if (retVal != null)
            {
                retVal.stop();
            }
        }

        PlatformLog.error("PlatformCoreManager", "Failed to start service router for " + transportId + ", " +
                "secure=" + sslEnabled, null);
        
        return null;

    }

    private void loadRouters()
    {
        ThreadPoolServiceRouter router;
        PlatformLog.info("PlatformCoreManager", "loading routers", null);
		
        // Capacity for two routers per channel: one secure and one plain.
        this.routers = new ArrayList<ThreadPoolServiceRouter>(this.channels.size() * 2);

        // Figure out if we should create routers with or without SSL/TLS
        boolean shouldUseSSL = hasService(ExternalServer.class);

        // Secure routers are attempted only when an ExternalServer service exists, which
        // createTransportChannel relies on. For each channel the secure router comes first, then
        // the plain one; for example, with SSL on, a failed secure router and a working plain one
        // leave one router and the channel running.
        for (ChannelFactory factory : this.channels.values())
        {
            router = null;

            if (shouldUseSSL)
            {
                router = this.createServiceRouter(factory, true);
                if (router != null)
                {
                    this.routers.add(router);
                }
            }
            ThreadPoolServiceRouter router2 = this.createServiceRouter(factory, false);
            if (router2 != null)
            {
                this.routers.add(router2);
            }
            
            if ((router == null) && (router2 == null))
            {
                // No router could be created for this channel, so stop it.
                factory.stop();
            }
        }
        return;
    }

    private void loadSystemServices()
    {
        PlatformLog.info("PlatformCoreManager", "Loading system services:", null);
        Map systemServices = new HashMap();

        RegistrarService registrar = new RegistrarService();
        // Services are keyed by sid, so a later put with the same sid replaces an earlier one; the
        // platform's own system services are added last and so win over the three built-in ones on
        // a clash.
        systemServices.put(registrar.description.sid, registrar);
        PlatformLog.info("PlatformCoreManager", "Registrar loaded.", null);

        BaseService callbackService = registrar.callbackDispatcher;
        systemServices.put(callbackService.description.sid, callbackService);
        PlatformLog.info("PlatformCoreManager", "ServiceDiscovery loaded.", null);

        BaseService deviceManagerService = new DeviceManagerService(registrar.discoveryManager);
        systemServices.put(deviceManagerService.description.sid, deviceManagerService);
        PlatformLog.info("PlatformCoreManager", "DeviceManagerService loaded", null);

        systemServices.putAll(this.corePlatform.getSystemServices());
        // The registry is built over the merged map together with the registrar, which is also
        // handed to every factory below.
        this.systemServiceRegistry = new ServiceRegistry(systemServices, 30, registrar);

        PlatformLog.info("PlatformCoreManager", "Loading factory system services:", null);
        List<SystemServiceFactory> factories =
                this.corePlatform.getExtensionRegistry().getAll(SystemServiceFactory.class);
		// The try covers the whole loop, so an exception from one factory skips the remaining ones
		// while registries already added stay; null results are skipped.
		try {
	        for (SystemServiceFactory factory : factories) {
				ServiceRegistry systemServiceProvider = factory.create(registrar);
				if (systemServiceProvider != null)
				{
					this.factoryServices.add(systemServiceProvider);
				}
	        }
		} catch (Exception e) {
			PlatformLog.warning("PlatformCoreManager", "Failed to load factory services", e);
		}
    }

    private ServerTransport createServerTransport(ChannelFactory router, boolean sslEnabled)
    {
        ServerTransport retVal = null;
        int retries = 0;

        // retries is bumped in finally, so thrown exceptions and null results each use one of
        // three attempts; the first non-null transport ends the loop.
        while ((retVal == null) && retries < 3)
        {
            try
            {
                if (sslEnabled)
                {
                    retVal = router.createSecureServerTransport();
                    PlatformLog.info("PlatformCoreManager", "Created secure transport:" + retVal, null);

                    if (retVal instanceof SocketServerTransport)
                    {
                        PlatformLog.debug("PlatformCoreManager", "  A ServerSocket with non-null content?" + (((SocketServerTransport)retVal).serverSocket != null), null);
                    }
                }
                else
                {
                    retVal = router.createServerTransport();
                }
            }
            catch(Exception e)
            {
                PlatformLog.warning("PlatformCoreManager", "Exception when creating server transport for channel :" + router.getTransportId() +
                ": is secure? :" + sslEnabled + ", retries=" + retries, e);
            }
            finally
            {
                retries++;
            }
        }
        return retVal;
    }

    /**
     * @return the registrar service, or null if the system services are not loaded
     */
    public synchronized RegistrarService getRegistrar()
    {
        if (this.systemServiceRegistry != null) {
            // The registrar is found by the sid of CommonUtils.createDefaultDescription(); the
            // cast assumes whatever is stored under that sid is a RegistrarService.
            String serviceId = CommonUtils.createDefaultDescription().sid;
            return (RegistrarService)this.systemServiceRegistry.services.get(serviceId);
        }
        return null;
    }

	/*
     * Creates the channel transport for the server transport, secured through
     * the external server when sslEnabled is set.
     */
    private ChannelTransport createTransportChannel(ServerTransport socketTransport,
                                                     String transportId, boolean sslEnabled) {
        ChannelTransport retVal;

        // sslEnabled is true only when loadRouters found an ExternalServer service, so getService
        // has one to return here.
        if (sslEnabled)
        {
            // Get the external service to serve the socket request.
            ExternalServer service = getService(ExternalServer.class);
            retVal = service.createChannelTransport(socketTransport, null,
            		transportId, false, false);
        }
        else
        {
            retVal = new ChannelTransport(socketTransport, transportId);
        }

        return retVal;
    }
}
