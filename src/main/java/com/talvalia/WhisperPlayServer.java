/*
 * Runs a multi-service server. The constructor works out which channels each service session may
 * use and sizes a worker pool. start() registers the sessions with discovery and creates one
 * listener task per service and channel. Each listener accepts connections and hands each one to a
 * worker task, which loops the session's message processor until the connection ends or the server
 * stops. Listeners, workers, direct-connection listeners and execute() commands all share one
 * pool, so its size bounds how much can run at once. A settings value names the services limited
 * to one connection per remote device; under that policy a device's new connection interrupts its
 * older one.
 */
package com.talvalia;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class WhisperPlayServer extends BaseServer implements Executor {
	private static final String TAG = "WPServer";
	/**
	 * Service sessions from the config. The constructor, registration, lookup, stop and release
	 * all iterate it.
	 */
	public final List<ServiceSession> processors;
	/**
	 * Channel names each session may use, filled by the constructor from collectSupportedChannels;
	 * registerAll creates one listener per name. Sessions whose check threw have no entry.
	 */
	public final Map<ServiceSession, List<String>> supportedChannels;
	/**
	 * The one pool that runs listener tasks, connection workers, direct-transport listeners and
	 * execute() commands; start() starts it with threadCount threads.
	 */
	public final WorkerPool threadPool;
	/**
	 * Direct-connection server transports cached by service id, then by channel name, each entry
	 * with a direct slot and a plain slot. getDirectTransport fills it lazily and stop() clears
	 * it.
	 */
	public Map<String, Map<String, TransportPair>> directTransports;
	/**
	 * Created fresh by start() and set to null by stop(); start(), stop(), getDirectTransport and
	 * the restart path all hold the server's monitor while changing it.
	 */
	public List<TransportListener> listeners;
	/**
	 * Service ids whose transport turned out to be a cache transport; stop() removes each from
	 * cachedClients and then clears the list.
	 */
	public List<String> cacheServiceIds;
	/**
	 * Volatile because listener and worker threads poll it in their loops while stop() sets it on
	 * another thread.
	 */
	public volatile boolean stopped;
	/**
	 * The larger of threadLimit and total supported channels plus one, computed once in the
	 * constructor.
	 */
	public final int threadCount;
	/**
	 * One entry per live WhisperLink connection, added when its worker starts and removed when it
	 * ends; synchronized because workers on different threads update it.
	 */
	public List<ConnectionInfo> connectionInfos = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Service ids under the one-per-remote-device policy; applyConnectionPolicy replaces the whole
	 * set instead of changing it, and each listener reads it in refreshPolicy.
	 */
	public Set<String> onePerDeviceServices = new HashSet<>();
	/**
	 * Its body is empty. start() passes it when reading the policy setting, and stop() builds a
	 * ListenerEntry from it to remove from the settings' listener list.
	 */
	public ConfigSource.ConfigListener configListener = new ConfigSource.ConfigListener() {
	};
	private static final String CONN_POLICY_KEY = "whisperplay.conn_policy_one_per_remote_device";
	/**
	 * Passed as the default to getValue in start(): a JSON object whose serviceIds array holds one
	 * service id.
	 */
	private static final String CONN_POLICY_DEFAULT = "{\"serviceIds\": [\"amzn.aiv.messaging\"]}";
	/**
	 * Static, so one map spans all server instances; it maps each worker thread to the connection
	 * it is serving while that worker runs.
	 */
	public static Map<Thread, ConnectionTransport> transportsByThread = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Set per worker thread for the life of one connection and removed in the worker's finally
	 * block, so a reused pool thread does not keep a stale value.
	 */
	public static ThreadLocal<ConnectionTransport> currentTransport = new ThreadLocal<>();

	/**
	 * Holds the direct-mode and plain server transports that getDirectTransport created for one
	 * service and channel; either slot stays null until first requested.
	 */
	public static class TransportPair {
		public TransportHolder directTransport;
		public TransportHolder plainTransport;

		public TransportPair() {
		}
	}

	/**
	 * Wraps a server transport for a TransportPair slot; the constructor rejects a null transport
	 * or listener.
	 */
	public static class TransportHolder {
		public final ServerTransport transport;

		public TransportHolder(ServerTransport xportTransport, TransportListener xportListener) {
			if (xportTransport == null || xportListener == null) {
				throw new IllegalArgumentException("Params cannot be null");
			}
			this.transport = xportTransport;
		}
	}

    /**
     * Identifies one live connection by device uuid, service id, connection id and channel.
     * Equality compares all four, so removeConnectionInfo can remove the entry a worker added by
     * passing a freshly built copy.
     */
    public static class ConnectionInfo {
        public String channel;
        public String connectionId;
        public String serviceId;
        public String uuid;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Null-aware equality: two nulls match through the identity test, and a single null never
         * matches.
         */
        public static boolean areEqual(Object obj1, Object obj2) {
            if (obj1 == obj2) {
                return true;
            }
            if (obj1 != null && obj2 != null) {
                return obj1.equals(obj2);
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ConnectionInfo)) {
                return false;
            }
            ConnectionInfo c = (ConnectionInfo) obj;
            return areEqual(this.uuid, c.uuid) && areEqual(this.serviceId, c.serviceId) && areEqual(this.connectionId, c.connectionId) && areEqual(this.channel, c.channel);
        }

        @Override
        public String toString() {
            return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |", this.uuid, this.serviceId, this.connectionId, this.channel);
        }
    }

    /**
     * Pool task that owns one server transport for a service and channel: it listens, accepts in a
     * loop and starts a WorkerProcess for each connection. It tracks its workers so interrupt()
     * can close them, and while the policy is on it maps each remote device uuid to that device's
     * current worker.
     */
    public class TransportListener extends WorkerPool.WorkerTask {
        /**
         * Guards transport and is notified when run() exits, which lets interrupt() wait for the
         * accept loop to end.
         */
        public final Object transportLock;
        /**
         * Null while the policy is off; guarded by workersLock.
         */
        public Map<String, WorkerProcess> workersByDevice;
        public final Object workersLock;
        /**
         * Copy-on-write so interrupt() can iterate while workers on other threads remove
         * themselves.
         */
        public List<WorkerProcess> workers;
        /**
         * enqueueWithRetry waits on it, and workers that end under the policy notify it.
         */
        public final Object pauseLock;
        /**
         * This device's uuid, read once; connections carrying the same uuid are exempt from the
         * policy.
         */
        public final String localUuid;
        public final String serviceId;
        public final String channelName;
        /**
         * Records whether serviceId was in onePerDeviceServices at the last refreshPolicy call.
         */
        public boolean onePerDevice;
        public ServerTransport transport;

        /**
         * Pool task that serves one accepted connection until the connection fails, the processor
         * returns false or the server stops.
         */
        public class WorkerProcess extends WorkerPool.WorkerTask {
            public final ConnectionTransport transport;
            public final MessageProcessor processor;
            /**
             * Serializes the response-header write with interrupt()'s close, so a close cannot
             * land in the middle of the header write.
             */
            public final Object lock;

            public WorkerProcess(String serviceId, ConnectionTransport transport, MessageProcessor processor) {
                super(serviceId, null);
                this.lock = new Object();
                this.transport = transport;
                this.processor = processor;
            }

            @Override
            public void run() {
                // Records the connection so logConnections can list it; removeConnectionInfo drops
                // the equal entry in the finally block.
                if (this.transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wsport = (WhisperLinkTransport) this.transport;
                    WhisperPlayServer.this.connectionInfos.add(new ConnectionInfo(wsport.localDevice.uuid, wsport.service.sid, wsport.connectionId, wsport.channelName));
                    PlatformLog.debug("WPServer", describe(true) + " count=" + WhisperPlayServer.this.connectionInfos.size(), null);
                }
                synchronized (this.lock) {
                    // Headers, including any direct-connection info added by
                    // addConnectionInfoHeader, are flushed only while the connection is still
                    // open; a failed flush is logged and processing goes ahead.
                    if (this.transport instanceof WhisperLinkTransport) {
                        try {
                            if (this.transport.isOpen()) {
                                ((WhisperLinkTransport) this.transport).sendResponseHeaders();
                            }
                        } catch (StreamException se) {
                            PlatformLog.error("WPServer", "Fail to flush the headers back", se);
                        }
                    }
                }

                // Publishes the connection for code running on this thread, through both the
                // thread-local and the static per-thread map.
                currentTransport.set(this.transport);
                WhisperPlayServer.transportsByThread.put(Thread.currentThread(), this.transport);
                ConnectionTransport inputTransport = null;
                try {
                    inputTransport = this.transport;
                    // For WhisperLink connections the factory-made protocol is replaced by the
                    // connection's own protocol; either way one object serves as both input and
                    // output protocol.
                    Protocol protocol = WhisperPlayServer.this.protocolFactory.createProtocol(inputTransport);
                    WhisperPlayServer.this.transportCloser.register(inputTransport);
                    if (this.transport instanceof WhisperLinkTransport) {
                        protocol = ((WhisperLinkTransport) this.transport).getProtocol();
                    }
                    // Each process call handles one message; stopped is checked only between
                    // messages, and the loop ends when process returns false.
                    while (!WhisperPlayServer.this.stopped && this.processor.process(protocol, protocol)) {
                    }
                } catch (StreamException se2) {
                    // Stream errors of types 4 and 5 end the connection without a warning; other
                    // types are logged as a dead client.
                    if (se2.type != 5 && se2.type != 4) {
                        PlatformLog.warning("WPServer", "Client " + this.transport + " has died, closing silently.", se2);
                    }
                } catch (ServerException te) {
                    PlatformLog.error("WPServer", "Thrift error occurred during processing of message.", te);
                } catch (Exception e) {
                    PlatformLog.error("WPServer", "Error occurred during processing of message.", e);
                } finally {
                    // Cleanup order: drop the device mapping only if it still points to this
                    // worker, leave the listener's list, drop the connection record, clear both
                    // per-thread references, then close the connection.
                    TransportListener.removeWorker(TransportListener.this, this);
                    TransportListener.this.workers.remove(this);
                    removeConnectionInfo();
                    WhisperPlayServer.transportsByThread.remove(Thread.currentThread());
                    currentTransport.remove();
                    if (inputTransport != null) {
                        inputTransport.close();
                    }
                }
                // Wake a listener waiting to hand this device's slot to a new connection.
                if (TransportListener.this.onePerDevice) {
                    synchronized (TransportListener.this.pauseLock) {
                        TransportListener.this.pauseLock.notifyAll();
                    }
                }
            }

            /**
             * Builds the log line used at start and end of a connection; connections that are not
             * WhisperLink give only the bare label.
             */
            public final String describe(boolean onStart) {
                if (this.transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wsport = (WhisperLinkTransport) this.transport;
                    return String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ", onStart ? "Starting" : "Closing", wsport.localDevice.uuid, wsport.service.sid, wsport.connectionId, wsport.channelName);
                }
                return "WorkerProcess:";
            }

            public final void removeConnectionInfo() {
                // Rebuilds a ConnectionInfo from the same four fields; the entry is found by
                // equals, not identity.
                if (this.transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport wsport = (WhisperLinkTransport) this.transport;
                    WhisperPlayServer.this.connectionInfos.remove(new ConnectionInfo(wsport.localDevice.uuid, wsport.service.sid, wsport.connectionId, wsport.channelName));
                    PlatformLog.debug("WPServer", describe(false) + " count=" + WhisperPlayServer.this.connectionInfos.size(), null);
                }
            }

            @Override
            public void interrupt() {
                synchronized (this.lock) {
                    try {
                        this.transport.close();
                    } catch (Exception e) {
                        PlatformLog.warning("WPServer", "Failed to interrupt connection.", e);
                    }
                }
            }
        }

        /**
         * The task name is svr_ plus serviceId, an underscore and channelName; service s on
         * channel c gives svr_s_c. The policy stays off, with no device map, until refreshPolicy
         * runs.
         */
        public TransportListener(ServerTransport xport, String serviceId, String channelName) {
            super("svr_" + serviceId + "_" + channelName, null);
            this.transportLock = new Object();
            this.workersByDevice = null;
            this.workersLock = new Object();
            this.workers = new CopyOnWriteArrayList<>();
            this.pauseLock = new Object();
            this.localUuid = CommonUtils.getLocalDevice(false).uuid;
            this.onePerDevice = false;
            this.transport = xport;
            this.serviceId = serviceId;
            this.channelName = channelName;
        }

        @Override
        public void run() {
            PlatformLog.debug(TAG, new StringBuilder("Running transport listener for: ").append(this.serviceId).toString(), null);
            // The policy is read before listening, so the first accepted connection already
            // follows it.
            refreshPolicy();
            try {
                // A listen failure ends the task here, before the accept loop and before the
                // restart check below.
                this.transport.listen();
            } catch (StreamException e) {
                PlatformLog.error(TAG, "Error occurred during listening.", e);
                PlatformLog.debug(TAG, "Exiting transport listener: " + this.serviceId, null);
                return;
            }
            try {
                // The callback runs once, after listening succeeds and before the first accept.
                if (WhisperPlayServer.this.listeningCallback != null) {
                    WhisperPlayServer.this.listeningCallback.onListening();
                }
                // Counts failed accepts over the whole loop; a successful accept does not reset
                // it, and failures after stop() are not counted.
                int transportErrors = 0;
                while (!WhisperPlayServer.this.stopped) {
                    ConnectionTransport transport = null;
                    try {
                        transport = this.transport.accept();
                        MessageProcessor process = WhisperPlayServer.this.findProcessorByService(this.serviceId).getProcessor();
                        // The connection-info header is added before the worker exists, so a
                        // direct-connection failure reaches the generic handler below and gets
                        // code 507.
                        WhisperPlayServer.addConnectionInfoHeader(WhisperPlayServer.this, transport, this.serviceId);
                        if (process != null) {
                            WorkerProcess worker = new WorkerProcess(this.serviceId, transport, process);
                            // An older connection from the same device is being interrupted, and
                            // its worker may still hold a pool thread, so enqueueing retries
                            // instead of failing at once.
                            if (interruptExistingConnection(worker)) {
                                enqueueWithRetry(worker);
                            } else {
                                WhisperPlayServer.this.threadPool.enqueue(worker);
                            }
                            // Added only after a successful enqueue, so a worker the pool rejected
                            // is never tracked.
                            this.workers.add(worker);
                        }
                    } catch (RejectedExecutionException rejectedExecutionException) {
                        // Pool full: the connection gets response code 503, current connections
                        // are logged and the connection is closed; this does not count toward
                        // transportErrors.
                        PlatformLog.error(TAG, "Failed to execute connection, too many connections active. sid=" + this.serviceId + " Error Message :" + rejectedExecutionException.getMessage(), null);
                        if (transport instanceof WhisperLinkTransport) {
                            ((WhisperLinkTransport) transport).responseCode = 503;
                        }
                        WhisperPlayServer.this.logConnections("doRun(): RejectedExecutionException");
                        if (transport != null) {
                            transport.close();
                        }
                    } catch (Exception e2) {
                        // Any other failure sets 507 for a direct-connection failure and 500
                        // otherwise. Example: ten failures are tolerated; the eleventh makes
                        // transportErrors 11, which exceeds 10 and ends the loop.
                        if (transport instanceof WhisperLinkTransport) {
                            ((WhisperLinkTransport) transport).responseCode = e2 instanceof DirectConnectionException ? 507 : 500;
                        }
                        if (!WhisperPlayServer.this.stopped) {
                            transportErrors++;
                            PlatformLog.warning(TAG, "Transport error occurred during acceptance of message. #Failure :" + transportErrors, e2);
                        }
                        if (transportErrors > 10) {
                            PlatformLog.warning(TAG, "Failure :" + transportErrors + " exceeded max retries at :10. Stopping server.", null);
                            if (transport != null) {
                                transport.close();
                            }
                            break;
                        }
                        if (transport != null) {
                            transport.close();
                        }
                    }
                }
            } finally {
                // Closing and nulling transport under transportLock, then notifying, releases
                // interrupt() from its wait.
                this.transport.close();
                synchronized (this.transportLock) {
                    this.transport = null;
                    this.transportLock.notifyAll();
                }
            }
            PlatformLog.debug(TAG, new StringBuilder("Exiting transport listener: ").append(this.serviceId).toString(), null);
            WhisperPlayServer server = WhisperPlayServer.this;
            // The restart runs under the server's monitor, the same lock stop() holds, so it
            // cannot interleave with listeners being set to null. shouldRestartOnFailure returns
            // false here, so this runs only when a subclass overrides it; a fresh listener is then
            // created and enqueued for each session whose service id matches.
            synchronized (server) {
                PlatformLog.debug(TAG, "ServerTransport Exited :" + this.serviceId + ". Server stopped? :" + server.stopped + ". Restart On Exit? :" + server.shouldRestartOnFailure(), null);
                if (!server.stopped && server.shouldRestartOnFailure() && server.listeners != null) {
                    server.listeners.remove(this);
                    for (ServiceSession session : server.processors) {
                        ServiceInfo description = session.getDescription();
                        if (description != null && !CommonUtils.isNullOrEmpty(description.sid) && description.sid.equals(this.serviceId)) {
                            TransportListener listener = server.createTransportListener(session, this.channelName, description);
                            server.listeners.add(listener);
                            PlatformLog.debug(TAG, "Attempting a restart of the service since restartOnFailure is set :" + this.serviceId, null);
                            server.threadPool.enqueue(listener);
                        }
                    }
                }
            }
        }

        /**
         * Static helper for a worker's cleanup. The device entry is removed only while it still
         * maps to this worker, so a newer connection that replaced it in
         * interruptExistingConnection keeps its slot.
         */
        public static void removeWorker(TransportListener listener, WorkerProcess process) {
            WhisperLinkTransport wsport = listener.getRemoteTransport(process);
            if (wsport != null) {
                synchronized (listener.workersLock) {
                    if (listener.workersByDevice != null && process == listener.workersByDevice.get(wsport.localDevice.uuid)) {
                        listener.workersByDevice.remove(wsport.localDevice.uuid);
                    }
                }
            }
        }

        @Override
        public void interrupt() {
            synchronized (this.transportLock) {
                if (this.transport != null) {
                    this.transport.interrupt();
                    try {
                        this.transportLock.wait(6666L);
                    } catch (InterruptedException e) {
                        PlatformLog.error(TAG, "Exception when waiting for server transport to interrupt", e);
                    }
                }
                for (WorkerProcess worker : this.workers) {
                    PlatformLog.debug(TAG, worker + " is interrupted", null);
                    worker.interrupt();
                }
            }
        }

        // Under the one-per-remote-device policy, interrupts the device's previous connection.
        public final boolean interruptExistingConnection(WorkerProcess worker) {
            // The new worker replaces the map entry before the old one is interrupted, so the old
            // worker's cleanup finds a different worker and leaves the entry alone. Returns true
            // only when an older worker existed and was interrupted.
            WhisperLinkTransport wsport = getRemoteTransport(worker);
            if (wsport != null) {
                WorkerProcess exconn = null;
                synchronized (this.workersLock) {
                    if (this.workersByDevice != null) {
                        exconn = this.workersByDevice.put(wsport.localDevice.uuid, worker);
                    }
                }
                if (exconn != null) {
                    WhisperLinkTransport exwsport = (WhisperLinkTransport) exconn.transport;
                    PlatformLog.metric(null, new StringBuilder("ONE_PER_REMOTE_DEVICE_").append(this.serviceId).toString(), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0d);
                    PlatformLog.debug(TAG, String.format("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ", exwsport.localDevice.uuid, this.serviceId, exwsport.connectionId, exwsport.channelName), null);
                    exconn.interrupt();
                    return true;
                }
            }
            return false;
        }

        /**
         * Makes at most five attempts, waiting up to 500 ms on pauseLock after each rejection, so
         * about 2.5 s in total. A worker finishing under the one-per-device policy notifies
         * pauseLock and cuts the wait short. The fifth rejection is rethrown, so the caller
         * answers 503 and closes the connection.
         */
        public final void enqueueWithRetry(WorkerProcess worker) {
            int i = 0;
            while (i < 5) {
                try {
                    WhisperPlayServer.this.threadPool.enqueue(worker);
                } catch (RejectedExecutionException e) {
                    synchronized (this.pauseLock) {
                        try {
                            // An interrupted wait is ignored and still counts as one attempt.
                            this.pauseLock.wait(500L);
                        } catch (InterruptedException ignore) {
                        }
                        i++;
                        if (i == 5) {
                            throw e;
                        }
                        continue;
                    }
                }
                // Reached only after a successful enqueue.
                break;
            }
        }

        public final WhisperLinkTransport getRemoteTransport(WorkerProcess worker) {
            // Returns the connection only when the policy is on, the connection is WhisperLink,
            // and its device uuid differs from this device's; null means the policy does not
            // apply.
            if (this.onePerDevice && (worker.transport instanceof WhisperLinkTransport)) {
                WhisperLinkTransport wport = (WhisperLinkTransport) worker.transport;
                if (!this.localUuid.equals(wport.localDevice.uuid)) {
                    return wport;
                }
            }
            return null;
        }

        public void refreshPolicy() {
            // Re-reads membership in onePerDeviceServices. On a change, enabling starts an empty
            // device map, so connections already open are not tracked, and disabling drops the map
            // with all tracked entries.
            boolean enable = WhisperPlayServer.this.onePerDeviceServices.contains(this.serviceId);
            if (enable != this.onePerDevice) {
                PlatformLog.info(TAG, "STR.setConnectionPolicyOnePerRemoteDevice() enabled=" + enable + " service Id: " + this.serviceId, null);
                this.onePerDevice = enable;
                synchronized (this.workersLock) {
                    if (enable) {
                        this.workersByDevice = new HashMap<>();
                    } else {
                        this.workersByDevice = null;
                    }
                }
            }
        }
    }

    public WhisperPlayServer(ServerConfig builder) {
        super(builder);
        this.processors = builder.processors;
        this.supportedChannels = new HashMap<>();
        // Works out each session's channels, sizes the pool and registers this server with the
        // platform's listener registry.
        this.threadPool = new WorkerPool(new StringBuilder("WPServer_").append(builder.name).toString());
        int xportLimit = builder.threadLimit;
        Collection<ChannelDescriptor> channelDescs = PlatformManager.peekInstance().channelDescriptors.values();
        ArrayList<ChannelDescriptor> supportedDescs = new ArrayList<>(channelDescs.size());
        // With no channel descriptors at all, channels stays null; otherwise only descriptors
        // reporting isSupported are offered to sessions.
        if (channelDescs.size() > 0) {
            for (ChannelDescriptor desc : channelDescs) {
                if (desc.isSupported()) {
                    supportedDescs.add(desc);
                }
            }
        } else {
            supportedDescs = null;
        }
        ChannelDescriptor[] channels = supportedDescs == null ? null : supportedDescs.toArray(new ChannelDescriptor[supportedDescs.size()]);
        int minThreads = 0;
        // Null sessions are skipped with a warning; a session whose channel check throws is logged
        // and gets no supportedChannels entry.
        for (ServiceSession session : this.processors) {
            if (session == null) {
                PlatformLog.warning("WPServer", "service/callback is null", null);
            } else {
                try {
                    ArrayList<String> supported = collectSupportedChannels(session, channels);
                    PlatformLog.debug("WPServer", "Looking at processor :" + session + ": supported channels :" + supported, null);
                    minThreads += supported.size();
                    this.supportedChannels.put(session, supported);
                } catch (Exception cbe) {
                    PlatformLog.error("WPServer", "Failed to Register Processor", cbe);
                }
            }
        }
        PlatformLog.debug("WPServer", "Total supported channels :" + minThreads, null);
        // One thread per supported channel, since each gets a listener task, plus one. Example:
        // two sessions with two channels each give 4 + 1 = 5; with the default threadLimit of 20,
        // threadCount is 20, and with threadLimit 3 it is 5.
        int minThreads2 = minThreads + 1;
        this.threadCount = xportLimit > minThreads2 ? xportLimit : minThreads2;
        if (this.threadCount <= 0) {
            throw new IllegalArgumentException(new StringBuilder("Cannot initialize thread pool. Threads calculated :").append(this.threadCount).append(". Min threads required :").append(minThreads2).append(". Max threads required :").append(xportLimit).toString());
        }
        this.directTransports = new HashMap<>();
        ServerListeners registry = PlatformManager.peekInstance().serverListeners;
        // Each listener interface this object implements through a subclass is added to the
        // matching registry list; servers always gets this server.
        if (this instanceof ConnectivityListener) {
            registry.connectivityListeners.add((ConnectivityListener) this);
        }
        if (this instanceof ServiceUpdateListener) {
            registry.serviceUpdateListeners.add((ServiceUpdateListener) this);
        }
        if (this instanceof DeviceStateListener) {
            registry.deviceStateListeners.add((DeviceStateListener) this);
        }
        if (this instanceof SettingsChangeListener) {
            registry.settingsChangeListeners.add((SettingsChangeListener) this);
        }
        if (this instanceof AccountChangeListener) {
            registry.accountChangeListeners.add((AccountChangeListener) this);
        }
        registry.servers.add(this);
        if (this instanceof ShutdownListener) {
            registry.shutdownListeners.add((ShutdownListener) this);
        }
    }

    public static void addConnectionInfoHeader(WhisperPlayServer server, ConnectionTransport transport, String serviceId) throws DirectConnectionException {
        // Acts only on WhisperLink connections flagged directAppConn. Direct mode follows the
        // local service's DIRECT_APP_CONNECTION flag. The matching server transport is fetched or
        // created, the channel factory turns its inner transport into a connection-info string,
        // and the string goes into a response header that WorkerProcess.run sends. Any failure
        // becomes a DirectConnectionException.
        if (transport instanceof WhisperLinkTransport) {
            WhisperLinkTransport wsport = (WhisperLinkTransport) transport;
            if (wsport.directAppConn) {
                String channelName = wsport.channelName;
                boolean isDirectMode = false;
                DeviceInfo local = CommonUtils.getLocalDevice(false);
                ConnectionRequest connReq = new ConnectionRequest();
                connReq.sid = serviceId;
                connReq.device = local;
                ServiceInfo localInfo = CommonUtils.findServiceInfo(connReq);
                if (localInfo != null) {
                    isDirectMode = CommonUtils.hasFlag(localInfo.flags, Condition.DIRECT_APP_CONNECTION);
                }
                String directConnectionInfo;
                try {
                    ServerTransport delegateTransport = server.getDirectTransport(serviceId, channelName, isDirectMode);
                    directConnectionInfo = PlatformManager.peekInstance().getExternalChannel(channelName).getDirectConnectionInfo(((ChannelTransport) delegateTransport).transport, isDirectMode);
                } catch (Exception e) {
                    throw new DirectConnectionException("Failed to get direct connection information", e);
                }
                PlatformLog.info(TAG, "Direct connection info: " + directConnectionInfo, null);
                if (wsport.responseHeaders == null) {
                    wsport.responseHeaders = new HashMap<>(1);
                }
                wsport.responseHeaders.put("x-amzn-app-conn-info", directConnectionInfo);
            }
        }
    }

    public final ArrayList<String> collectSupportedChannels(ServiceSession session, ChannelDescriptor[] channels) {
        boolean allowed;
        ArrayList<String> supported = new ArrayList<>();
        // Each channel is decided by the session's access decision: DENY drops it and ALLOW keeps
        // it. Any other answer keeps it when the platform has no channel factory for its own name,
        // or else only when the channel is named after the platform. Names keep the order of
        // channels.
        for (ChannelDescriptor desc : channels) {
            ServiceSession.AccessDecision decision = session.checkAccess(desc);
            if (decision == ServiceSession.AccessDecision.DENY) {
                allowed = false;
            } else {
                if (decision == ServiceSession.AccessDecision.ALLOW) {
                    allowed = true;
                } else {
                    String mainPkgName = PlatformManager.peekInstance().getPlatformName();
                    if (PlatformManager.peekInstance().getChannelFactory(null, mainPkgName) == null) {
                        allowed = true;
                    } else {
                        allowed = desc.getName().equals(mainPkgName);
                    }
                }
            }
            if (allowed) {
                PlatformLog.debug("WPServer", new StringBuilder("Adding ").append(desc.getName()).append(" for ").append(session.toString()).toString(), null);
                supported.add(desc.getName());
            }
        }
        return supported;
    }

    public final void deregisterAll() throws ServerException {
        PlatformLog.debug(TAG, "Deregistering " + this, null);
        // Opens a discovery connection, removes the registration of each session and closes the
        // connection; sessions that are not DescribedService are treated as CallbackProcessor.
        ConnectionManager<DiscoveryService, DiscoveryClient> mgr = createRegistry();
        DiscoveryService client = getRegistrar(mgr);
        for (ServiceSession cbp : this.processors) {
            if (cbp instanceof DescribedService) {
                deregisterService((DescribedService) cbp, client);
            } else {
                deregisterCallback((CallbackProcessor) cbp, client);
            }
        }
        closeRegistry(mgr);
    }

    public void deregisterService(DescribedService sessionProc, DiscoveryService client) {
        ServiceInfo info = sessionProc.getDescription();
        // Skipped when the session has no description.
        if (info != null) {
            PlatformLog.debug(TAG, new StringBuilder("Deregistering service=").append(info.sid).append(" ").append(this).append(" ").append(client).toString(), null);
            client.deregisterService(info);
        }
    }

    public void deregisterCallback(CallbackProcessor sessionProc, DiscoveryService client) {
        CallbackDescription cb = sessionProc.getCallbackDescription();
        // Skipped unless the callback description and its inner service description are both
        // present.
        if (cb != null && cb.description != null) {
            PlatformLog.debug(TAG, new StringBuilder("Deregistering callback=").append(cb.description.sid).append(" ").append(this).append(" ").append(client).toString(), null);
            client.removeCallbackListener(cb);
        }
    }

    public final void logConnections(String msg) {
        // Locks the list while iterating, as iteration over a synchronized list requires; one line
        // per connection follows the message.
        synchronized (this.connectionInfos) {
            StringBuilder sb = new StringBuilder("ConnectionInfos: " + msg);
            for (ConnectionInfo info : this.connectionInfos) {
                sb.append("\n");
                sb.append(info.toString());
            }
            PlatformLog.info("WPServer", sb.toString(), null);
        }
    }

    public final void registerAll() throws ServerException {
        // For each session, creates listeners for its channels and registers it with discovery;
        // the listeners go into this.listeners, so start() must create that list first. Services
        // get listeners before registering; callbacks register on their first supported channel,
        // then get listeners.
        ConnectionManager<DiscoveryService, DiscoveryClient> mgr = createRegistry();
        DiscoveryService client = getRegistrar(mgr);
        ArrayList<ServiceSession> registered = new ArrayList<>();
        for (ServiceSession session : this.processors) {
            if (session == null) {
                PlatformLog.warning("WPServer", "service/callback is null", null);
            } else {
                try {
                    List<String> channels = this.supportedChannels.get(session);
                    if (session instanceof DescribedService) {
                        PlatformLog.debug("WPServer", "Registering service=" + session.getDescription().sid + " " + this + " " + client, null);
                        registerChannels(session, channels, session.getDescription());
                        ((DescribedService) session).register(client, channels);
                    } else {
                        registerCallback((CallbackProcessor) session, client, channels.get(0));
                        PlatformLog.debug("WPServer", "Registered callback=" + ((CallbackProcessor) session).getCallbackDescription().description.sid + " " + this + " " + client, null);
                        registerChannels(session, channels, ((CallbackProcessor) session).getCallbackDescription().description);
                    }
                    registered.add(session);
                } catch (Exception e) {
                    PlatformLog.error("WPServer", "Failed to register " + (session instanceof DescribedService ? "service" : "callback"), e);
                    // On failure, each session registered so far is deregistered before the
                    // wrapped exception is thrown.
                    for (ServiceSession sp : registered) {
                        if (sp instanceof DescribedService) {
                            deregisterService((DescribedService) sp, client);
                        } else {
                            deregisterCallback((CallbackProcessor) sp, client);
                        }
                    }
                    throw new ServerException("Failed to register processor", e);
                }
            }
        }
        closeRegistry(mgr);
    }

    public final synchronized ServerTransport getDirectTransport(String serviceId, String channelName, boolean isDirect) throws StreamException {
        TransportPair listener;
        TransportHolder holder;
        ServerTransport transport;
        // Synchronized, so concurrent accepts for one service and channel share one transport. A
        // cached transport in the requested slot is returned as is. Otherwise one is made from the
        // channel's external factory, wrapped as a ChannelTransport, cached and given its own
        // listener on the pool. listeners must be non-null, as between start() and stop().
        Map<String, TransportPair> channelMap = this.directTransports.get(serviceId);
        ServerTransport inner = null;
        if (channelMap != null && (listener = channelMap.get(channelName)) != null
                && (holder = isDirect ? listener.directTransport : listener.plainTransport) != null) {
            inner = holder.transport;
        }
        if (inner != null) {
            return inner;
        }
        PlatformLog.debug(TAG, "Creating external server transport for direct application connection", null);
        ChannelFactory factory = PlatformManager.peekInstance().getExternalChannel(channelName);
        if (factory == null) {
            throw new StreamException(new StringBuilder("Failed to get external communication factory for channel: ").append(channelName).toString());
        }
        if (isDirect) {
            transport = factory.getDirectServerTransport();
        } else {
            transport = factory.getServerTransport();
        }
        if (transport == null) {
            throw new StreamException(new StringBuilder("Failed to get delegate external server transport for channel: ").append(channelName).toString());
        }
        ChannelTransport transport2;
        // Plain mode wraps the transport directly; direct mode needs the ExternalServer service to
        // build the wrapper and fails without it.
        if (!isDirect) {
            transport2 = new ChannelTransport(transport, channelName);
        } else {
            if (!PlatformManager.peekInstance().hasService(ExternalServer.class)) {
                throw new StreamException("Failed to get the external server transport");
            }
            transport2 = PlatformManager.peekInstance().getService(ExternalServer.class).createChannelTransport(transport, null, channelName, false, false);
        }
        TransportListener listener2 = new TransportListener(transport2, serviceId, channelName);
        Map<String, TransportPair> channelMap2 = this.directTransports.get(serviceId);
        if (channelMap2 == null) {
            channelMap2 = new HashMap<>();
            this.directTransports.put(serviceId, channelMap2);
        }
        TransportPair listenerPair = channelMap2.get(channelName);
        if (listenerPair == null) {
            PlatformLog.debug(TAG, "Map for channel :" + channelName + " not already present", null);
            listenerPair = new TransportPair();
            channelMap2.put(channelName, listenerPair);
        }
        TransportHolder holder2 = new TransportHolder(transport2, listener2);
        // Only the slot for the requested mode is set; the other slot is left as it was.
        if (isDirect) {
            listenerPair.directTransport = holder2;
        } else {
            listenerPair.plainTransport = holder2;
        }
        this.listeners.add(listener2);
        // The element fetched is listener2, which was just appended.
        this.threadPool.enqueue(this.listeners.get(this.listeners.size() - 1));
        return transport2;
    }

    // Parses the set of service ids that allow only one connection per remote device.
    public final void applyConnectionPolicy(String json) {
        WhisperParams params = (WhisperParams) PlatformManager.peekInstance().getSettings();
        Set<String> services = new HashSet<>();
        services.add("amzn.aiv.messaging");
        Set<String> jsonServices = new HashSet<>();
        // Null or empty json gives an empty set, turning the policy off for every service. Valid
        // json such as {"serviceIds":["a","b"]} gives {a, b}. A parse error, including any key
        // other than serviceIds, keeps the fallback set holding the single default service id.
        if (CommonUtils.isNullOrEmpty(json)) {
            services = jsonServices;
        } else {
            JsonReader jr = null;
            try {
                jr = new JsonReader(new StringReader(json));
                jr.beginObject();
                while (jr.hasNext()) {
                    String name = jr.nextName();
                    if (name.equals("serviceIds")) {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            jsonServices.add(jr.nextString());
                        }
                        jr.endArray();
                    } else {
                        throw new IllegalArgumentException("Unknown JSON name=" + name);
                    }
                }
                services = jsonServices;
            } catch (Exception e2) {
                PlatformLog.error("RemoteSettingsMonitorImpl", params.logPrefix + "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + json, e2);
            } finally {
                if (jr != null) {
                    try {
                        jr.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        PlatformLog.info(TAG, new StringBuilder("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=").append(this.onePerDeviceServices).append(" new services=").append(services).toString(), null);
        // Listeners are refreshed only when the set changed; the set is swapped before the
        // server's monitor is taken, and refreshPolicy then reads the new set.
        if (!services.equals(this.onePerDeviceServices)) {
            this.onePerDeviceServices = services;
            synchronized (this) {
                if (this.listeners != null) {
                    for (TransportListener el : this.listeners) {
                        el.refreshPolicy();
                    }
                }
            }
        }
    }

    /**
     * Thrown by addConnectionInfoHeader; the accept loop maps it to response code 507.
     */
    public static class DirectConnectionException extends Exception {
        public DirectConnectionException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    public synchronized void start() throws ServerException {
        // Order matters: listeners must exist before registerAll fills it, the pool must run
        // before listeners are enqueued, and the policy is applied before any listener runs. A
        // call while already running does nothing, and a registration failure stops the server and
        // rethrows.
        if (this.running) {
            return;
        }
        this.stopped = false;
        this.running = true;
        this.listeners = new ArrayList<>();
        this.threadPool.start(this.threadCount, null, true);
        if (this.processors != null) {
            for (ServiceSession session : this.processors) {
                session.initialize();
            }
        }
        try {
            registerAll();
        } catch (ServerException se) {
            stop();
            throw se;
        } catch (RuntimeException e) {
            stop();
            throw e;
        }
        WhisperParams sets = (WhisperParams) PlatformManager.peekInstance().getSettings();
        // The policy value is read with configListener attached.
        applyConnectionPolicy(sets.getValue(ConfigSource.Scope.AppLocal, CONN_POLICY_KEY, CONN_POLICY_DEFAULT, this.configListener));
        for (int i = 0; i < this.listeners.size(); i++) {
            try {
                this.threadPool.enqueue(this.listeners.get(i));
            } catch (RejectedExecutionException ree) {
                // A full pool at start is counted as a metric under the service id, or under the
                // platform name when the id is empty, and turned into a RuntimeException.
                String serviceName = this.listeners.get(i).serviceId;
                if (CommonUtils.isNullOrEmpty(serviceName)) {
                    PlatformManager manager;
                    synchronized (PlatformManager.class) {
                        manager = PlatformManager.peekInstance();
                    }
                    serviceName = manager.getPlatformName();
                }
                PlatformLog.metric(null, new StringBuilder("SERVER_START_FAILURE_").append(serviceName).toString(), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0d);
                PlatformLog.error(TAG, "Failed to execute server listener. Thread pool full. Error Message :" + ree.getMessage(), null);
                logConnections("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");
            }
        }
    }

    public synchronized void stop() {
        // Passes 10000 ms and 20000 ms as the two wait times, stops without blocking the caller
        // and deregisters.
        stop(10000L, 20000L, false, true);
    }

    public final synchronized void stop(long threadAttnMs, long threadWaitMs, boolean synchronous, boolean deregister) {
        // Does nothing unless running and not yet stopped. It drops the policy subscription,
        // deregisters if asked, clears cache-transport entries, sets stopped, interrupts each
        // listener and stops each session before the pool wait.
        if (!this.running) {
            return;
        }
        if (this.stopped) {
            return;
        }
        WhisperParams sets = (WhisperParams) PlatformManager.peekInstance().getSettings();
        WhisperParams.ListenerEntry entry = sets.new ListenerEntry(ConfigSource.Scope.AppLocal, CONN_POLICY_KEY, this.configListener);
        synchronized (sets.listeners) {
            sets.listeners.remove(entry);
        }
        if (deregister) {
            try {
                PlatformLog.debug(TAG, "stopping WPServer " + this, null);
                deregisterAll();
            } catch (ServerException e) {
                PlatformLog.warning(TAG, "Failed to deregister services. " + this, e);
            }
        }
        if (this.cacheServiceIds != null) {
            for (String sid : this.cacheServiceIds) {
                ObjectCacheTransport.cachedClients.remove(sid);
            }
            this.cacheServiceIds.clear();
        }
        this.stopped = true;
        if (this.listeners != null) {
            for (TransportListener txl : this.listeners) {
                try {
                    txl.interrupt();
                } catch (Exception e2) {
                    PlatformLog.warning(TAG, "Problem interrupting server transport. " + this, e2);
                }
            }
            this.listeners = null;
        }
        this.directTransports.clear();
        for (ServiceSession sp : this.processors) {
            sp.stop();
        }
        // A negative wait becomes 20000 ms, and a negative first time or one above the wait
        // becomes half the wait. Example: stop(30000, 20000, ...) waits with 10000 and 20000.
        if (threadWaitMs < 0) {
            threadWaitMs = 20000;
        }
        if (threadAttnMs < 0 || threadAttnMs > threadWaitMs) {
            threadAttnMs = threadWaitMs / 2;
        }
        final long attn = threadAttnMs;
        final long await = threadWaitMs;
        // An asynchronous stop returns while the pool drains; running stays true until awaitStop
        // finishes, so start() keeps returning early until then.
        if (synchronous) {
            awaitStop(attn, await);
        } else {
            NamedTaskRunner.execute("WPServer_Stop", new Runnable() {
                @Override
                public void run() {
                    WhisperPlayServer.this.awaitStop(attn, await);
                }
            });
        }
    }

    public boolean shouldRestartOnFailure() {
        // A subclass can return true so that a listener that exits while the server runs is
        // replaced by a new one.
        return false;
    }

    public final void awaitStop(long attn, long await) {
        // Waits on the pool, then clears running and wakes threads waiting on the server's
        // monitor, and only then releases each session; a session that throws is logged and the
        // rest are still released.
        this.threadPool.awaitTermination(attn, await);
        synchronized (this) {
            this.running = false;
            notifyAll();
        }
        PlatformLog.debug(TAG, "WPServer stopped, notifying listeners. " + this, null);
        for (ServiceSession sp : this.processors) {
            try {
                sp.release();
            } catch (Exception e) {
                PlatformLog.warning(TAG, "Processor exception when handling server stop notification. " + this, e);
            }
        }
    }

    public void closeRegistry(ConnectionManager<DiscoveryService, DiscoveryClient> mgr) {
        mgr.close();
    }

    public final void registerChannels(ServiceSession serviceProcessor, List<String> channels, ServiceInfo serviceInfo) {
        // Listeners that come back null, from cache transports or load failures, are not added.
        for (String channel : channels) {
            TransportListener listener = createTransportListener(serviceProcessor, channel, serviceInfo);
            if (listener != null) {
                this.listeners.add(listener);
            }
        }
    }

    public final TransportListener createTransportListener(ServiceSession processor, String channelName, ServiceInfo requestInfo) {
        // Builds a server transport for the service on the resolved channel at the session's
        // priority; a load failure is logged and gives null.
        try {
            TransportFactory factory = TransportFactory.InstanceHolder.INSTANCE;
            ServerTransport xport = factory.createTransport(requestInfo, factory.resolveChannel(channelName), processor.getPriority());
            if (!(xport instanceof CacheTransport)) {
                PlatformLog.debug(TAG, "server transport, sid=" + requestInfo.sid, null);
                return new TransportListener(xport, requestInfo.sid, channelName);
            }
            // Cache transports get no listener. The service id is remembered so stop() can remove
            // the processor handle from cachedClients, and null is returned.
            PlatformLog.debug(TAG, "cache transport, sid=" + requestInfo.sid, null);
            String sid = requestInfo.sid;
            if (this.cacheServiceIds == null) {
                this.cacheServiceIds = new ArrayList<>();
            }
            this.cacheServiceIds.add(sid);
            ObjectCacheTransport.cachedClients.put(requestInfo.sid, processor.getHandle());
        } catch (StreamException se) {
            PlatformLog.error(TAG, "Failed to load a transport: " + channelName + " for service: " + (processor.getDescription() == null ? processor.toString() : processor.getDescription().sid), null);
        }
        return null;
    }

    @Override
    public void execute(Runnable command) {
        // Executor entry point: commands share the server's pool with listeners and workers, and a
        // full pool is logged and rethrown to the caller.
        try {
            this.threadPool.submit("execute", command);
        } catch (RejectedExecutionException ree) {
            PlatformLog.error(TAG, "Thread pool full.", ree);
            throw ree;
        }
    }

    public ServiceSession findProcessor(Class<?> clazz) {
        // Matches the exact runtime class only; a subclass instance does not match a superclass
        // argument.
        for (ServiceSession session : this.processors) {
            if (session.getClass() == clazz) {
                return session;
            }
        }
        return null;
    }

    public ServiceSession findProcessorByService(String sid) {
        // Callbacks are matched by their callback description's service id and skipped when that
        // description is missing; other sessions use getDescription. The first match in processors
        // order wins.
        for (ServiceSession session : this.processors) {
            ServiceInfo info;
            if (session instanceof CallbackProcessor) {
                CallbackDescription desc = ((CallbackProcessor) session).getCallbackDescription();
                if (desc == null) {
                    continue;
                }
                info = desc.description;
            } else {
                info = session.getDescription();
            }
            String s = info.sid;
            if (s != null && s.equals(sid)) {
                return session;
            }
        }
        return null;
    }

    public DiscoveryService getRegistrar(ConnectionManager<DiscoveryService, DiscoveryClient> mgr) {
        return mgr.getClient();
    }

    public ConnectionManager<DiscoveryService, DiscoveryClient> createRegistry() {
        return CommonUtils.getDiscoveryConnection();
    }

    public void registerCallback(CallbackProcessor sessionProc, DiscoveryService client, String channel) {
        ServiceInfo info = sessionProc.getDescription();
        String serviceName = sessionProc.getServiceName();
        // The registration name is the platform name, then an underscore and the service name when
        // that is non-empty: platform p with service s gives p_s, and with no service name just p.
        sessionProc.setRegistration(client.createCallbackRegistration(new StringBuilder().append(PlatformManager.peekInstance().getPlatformName()).append(CommonUtils.isNullOrEmpty(serviceName) ? "" : "_" + serviceName).toString(), channel, info.accessLevel, info.version, info.security));
    }

    /**
     * Builder input for the constructor; the pool gets at least threadLimit threads, more when the
     * supported channels need them.
     */
    public static class ServerConfig extends BaseServer.BaseServerBuilder<ServerConfig> {
        public String name = "Unnamed";
        public int threadLimit = 20;
        public List<ServiceSession> processors;

        public ServerConfig(List<ServiceSession> processors) {
            super(null);
            this.processors = processors;
        }
    }
}
