/*
 * Opens a connection to one service on a device, keeps the resulting client and returns it to
 * later callers until close clears it. The three public connect methods all go through
 * connectWithMetrics, which counts attempts, successes and failures around connectWithRetries.
 * That method loops over connectOnce, which builds ConnectionArgs, gets a transport from
 * createTransport, opens it and has the client factory produce the client. On failure,
 * translateException and then handleConnectionError turn the exception into a ConnectionException
 * code or a RetryException, and the loop retries or excludes the failed channel. The fields
 * client, transport, channel and protocol form shared mutable state, guarded by synchronizing on
 * this.
 */
package com.talvalia;

import com.talvalia.PlatformLog.Metrics.CounterMetric;
import com.talvalia.PlatformLog.Metrics.Scope;
import com.talvalia.TransportFactory.TransportResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Opens connections to a service on a device and keeps the resulting client.
 *
 * @param <N>  the type of the object which is returned on service connection
 * @param <T>  the type of the service client
 */
public class ConnectionManager<N, T extends DeviceServiceIface> {
    /**
     * Turns an opened Protocol into the service client; connectOnce reads it only through
     * getClientFactory.
     */
    public ClientFactory<T> clientFactory;

    // ** Status booleans **
    public boolean metricsEnabled = false;

    // ** The actual endpoint specifications **
    public ServiceInfo description;
    /**
     * Null means the local device, because initialize stores null for a local or missing device;
     * translateException and handleConnectionError rely on this.
     */
    public DeviceInfo  device;
    /**
     * Either a private copy of the channels passed in or null, never an empty list; only
     * connectFiltered reads it.
     */
    public List<String> channels;

    /**
     * Assigned by connectOnce from createTransport, and closed and set to null by close.
     */
    public ConnectionTransport transport;
    /**
     * While non-null, connectWithRetries returns it without connecting again.
     */
    public N client;

    /**
     * Set from the caller's argument at the start of connectWithRetries; a 501 response in
     * handleConnectionError may replace it with another supported protocol before the retry.
     */
    public String protocol;
    /**
     * Set by every createTransport call to the id of the channel actually chosen, which may be
     * null; used in metric names and added to the excluded set on fail-over.
     */
    public String channel;
    /**
     * Used only in metric names: the platform name for bridge services, otherwise the service id.
     */
    public String serviceName;

    /**
     * Created by initialize, so every constructor leaves it set.
     */
    public Scope metrics; // the instance used to track metrics


    /**
     * translateException looks for each of these substrings in an exception message; the first one
     * found maps the failure to code 2, which connectWithRetries treats as a reason to fail over.
     */
    public static final String[] unreachableErrorCodes =
            {"ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"};

    // ***********************************
    // * Public Constructors and methods *
    // ***********************************

    /**
     * Public Constructor:
     *
     * Creates a ConnectionManager for the given service on the local device.
     *
     * @param description for creating connection with
     * @param clientFactory  factory object to install
     */
    public ConnectionManager(ServiceInfo description,
                             ClientFactory<T> clientFactory) {
        // A null device means the service is reached on the local device; metrics are switched on
        // only after initialize has built the scope.
        initialize(null, description, clientFactory, null);
        metricsEnabled = true;
    }

    /**
     * Public Constructor:
     *
     * Creates a ConnectionManager for the device and service of the given callback.
     *
     * @param callback the endpoint which we are trying to connect to.
     * @param clientFactory factory object to install
     */
    public ConnectionManager(CallbackDescription callback,
                             ClientFactory<T> clientFactory) {
        // The callback, its description and the factory are checked before initialize, which would
        // otherwise read the description.
        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }
        ServiceInfo description = callback.description;
        if (description == null) {
            throw new IllegalArgumentException("Input DeviceCallback " +
                    "has null description");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T>" +
                    " is null");
        }
        // No channel list is passed, and metricsEnabled is not set, so a manager built this way
        // records no metrics.
        initialize(callback.device, callback.description,
                   clientFactory, null);
    }

    /**
     * Public Constructor:
     *
     * Creates a ConnectionManager that allows connection to the endpoint
     * with the given DeviceInfo and Description.
     *
     *
     * @param device the destination device which was discovered
     * @param description the endpoint which we are trying to connect to.
     * @param clientFactory factory object to install
     * @param availableChannels channels for this device.
     */
    public ConnectionManager(DeviceInfo device,
                             ServiceInfo description,
                             ClientFactory<T> clientFactory,
                             List<String> availableChannels) {
        // Each required argument is rejected up front with its own message.
        if (device == null)  {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (description == null)  {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T>" +
                    " is null");
        }

        // The channel list is copied, so later changes to the caller's list have no effect.
        initialize(device, description, clientFactory, availableChannels);
        metricsEnabled = true;
    }

    /**
     * Open a synchronous connection and return the client created.
     *
     * @return the connection object (client) on which the remote methods can be called.
     */
    public synchronized N connectDefault() throws ServerException {
        // A null channel lets createTransport pick one and allows fail-over; retries are allowed
        // and the timeout is 0.
        return connectWithMetrics(null, true, null, 0, null);
    }

    /**
     * Open a synchronous connection with the given timeout and return the client created.
     *
     * @param timeout the connection timeout
     * @return the connection object (client) on which the remote methods can be called.
     */
    public synchronized N connectWithTimeout(int timeout) throws ServerException {
        // Same as connectDefault apart from the timeout, which createTransport clamps to 0 if
        // negative.
        return connectWithMetrics(null, true, null, timeout, null);
    }

    /**
     * Connect with the specified options. With the "FILTERED_CHANNELS" filter each
     * of the known channels is tried in turn.
     *
     * @param options optional connection parameters
     * @param timeout the connection timeout
     * @return connection object (client) on which remote calls can be made
     * @throws ServerException
     */
    public synchronized N connectFiltered(final ConnectionOptions options, int timeout) throws ServerException {
        // The per-channel path is taken only when the filter matches and channels is non-empty;
        // otherwise this falls through to the single call below.
        if (options != null && "FILTERED_CHANNELS".equals(options.filter)
                && channels != null && !channels.isEmpty()) {
            ServerException exception = null;
            // Channels are tried in list order and the first success is returned. Because a
            // channel is given, connectWithRetries will not fail over on its own, so this loop
            // moves on to the next channel instead.
            for (String channel: channels) {
                try {
                    return connectWithMetrics(channel, true, null, timeout, options);
                } catch (ServerException e) {
                    PlatformLog.error("Connection", String.format("Connection with %s fails",
                                    channel), null);
                    PlatformLog.debug("Connection", "Error:",
                            e);
                    // Only the last failure is kept, so the exception thrown after the loop comes
                    // from the final channel tried.
                    exception = e;
                }
            }
            // Each pass either returns or records its exception, so after a non-empty list the
            // last channel's failure is rethrown.
            if (exception != null) {
                throw exception;
            } else {
                throw new ServerException("Cannot make connection");
            }
        }

        // Reached without the filter, or when no channels are known; createTransport then chooses
        // the channel.
        return connectWithMetrics(null, true, null, timeout, options);
    }

    /**
     * Close the connection.
     */
    public synchronized void close() {
        PlatformLog.debug("Connection", "calling Connection.close for device() " +
                "" + CommonUtils.describeDevice(device), null);

        // The transport is closed once and dropped, so a second close skips this step.
        if (transport != null) {
            transport.close();
            transport = null;
        }
        // Clearing the client makes the next connect build a new connection instead of returning
        // the old client.
        client = null;
    }

    /**
     * Get the current connection object.
     *
     * @return connection object to call remote services on.
     */
    public synchronized N getClient() {
        // Null before the first successful connect and after close.
        return client;
    }

    // ******************************
    // * Package protected internal *
    // ******************************

    /**
     * Hold the pieces necessary to create a connection to the remote endpoint.
     */
    public static final class ConnectionArgs {
        public final DeviceInfo device;
        public final ServiceInfo description;
        public final String channel;
        public final ConnectionOptions options;

        /**
         * Values are stored as given; createConnectionArgs has already set options to null for
         * bridge services.
         */
        public ConnectionArgs(DeviceInfo device, ServiceInfo description,
                              String channel, ConnectionOptions options) {
            this.device = device;
            this.description = description;
            this.channel = channel;
            this.options = options;
        }
    }

    public interface ClientHolder<N> {
    }

    /**
     * Callback interface through which progress and result of a connection are returned.
     *
     * @param <N> type of connection object (client)
     */
    public interface ConnectionCallback<N> {
        /**
         * Reports the connection progress.
         */
        void onProgress(int progress);

        /**
         * Receives the connected client.
         */
        void onResult(N client) throws ProtocolException;
    }

    /**
     * Returns arguments containing the device and description used to create a connection.
     *
     * @return object of type ConnectionArgs containing the device and description
     *  being used by the connection.
     */
    public synchronized ConnectionArgs createConnectionArgs(String channel, ConnectionOptions options) {
        // Options are not passed on for bridge services
        if (CommonUtils.isBridgeService(description)) {
            // For bridge services, createTransport sees no options, so route, priority, data
            // channel and direct-connection settings are ignored.
            options = null;
        }

        // device here is the field, so null stands for the local device in the transport lookup.
        return new ConnectionArgs(device, description, channel, options);

    }

    /**
     * Try to connect once and return the client. No retry logic is done here.
     *
     * @param excluded set of excluded transports
     * @return the connected client
     */
    public synchronized N connectOnce(String channel, String protocol, int timeout,
                               ConnectionOptions options,
                               Set<String> excluded) throws ServerException, RetryException {

        PlatformLog.debug("Connection",  "doConnectOnce, device=" + CommonUtils.describeDevice(device) +
                ", service=" + description + ", protocol=" + protocol + ", channel=" + channel + "; excluded=" + excluded, null);

        try {
            // Args are rebuilt on each attempt, so any protocol or exclusion changes from an
            // earlier attempt take effect here.
            final ConnectionArgs args = createConnectionArgs(channel, options);

            // Get the readtimeout for server parameter if any.
            int serverReadTimeout = (options != null) ? options.serverReadTimeout : -1;

            // Creates the transport for the connection
            this.transport = createTransport(args, protocol, timeout, excluded);

            // createTransport returns null when no route or channel factory was found; code 1 is
            // what translateException reports as no route to the service.
            if (this.transport == null) {
                throw new ConnectionException(1);
            }

            // -1 means the option is unset; the server read timeout applies only to
            // WhisperLinkTransport.
            if (serverReadTimeout != -1 && this.transport instanceof WhisperLinkTransport) {
                WhisperLinkTransport whisperLinkTransport = (WhisperLinkTransport) this.transport;
                whisperLinkTransport.serverReadTimeout = serverReadTimeout;
            }

            // Resolve the object cache transport
            this.client = resolveCachedClient();

            // A cache hit returns at once, without opening the transport and without starting the
            // setup timer.
            if (client != null) {
                return client;
            }

            // The timer name joins service and channel; for service "svc" on channel "inet" it is
            // CONNECTION_SETUP_TIME_svc_inet. The channel was just set by createTransport.
            if (metricsEnabled) {
                PlatformLog.metric(metrics,
                        String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel),
                        CounterMetric.START_TIMER, 0);
            }

            // We have done the initial set up of the transport, need to open it now
            this.transport.open();

            // Initialize the client
            //
            if (this.transport instanceof WhisperLinkTransport) {
                // Opened WhisperLinkTransports get their client from the transport's own protocol.
                WhisperLinkTransport whisperTransport = (WhisperLinkTransport) this.transport;

                ClientFactory<T> factory = getClientFactory();
                // The protocol is created once and kept on the transport, so a later use reuses
                // it.
                if (whisperTransport.protocol == null) {
                    whisperTransport.protocol = whisperTransport.createProtocol(whisperTransport);
                }
                // The factory's client is cast to N unchecked; a mismatch would only show up where
                // the client is used.
                client = (N) factory.getClient(whisperTransport.protocol);

                // When the transport carries an associated transport, that one also gets a
                // protocol, and the factory is asked for a client on it.
                Protocol associatedProtocol = null;
                if (whisperTransport.associatedTransport != null) {
                    associatedProtocol = whisperTransport.createProtocol(whisperTransport.associatedTransport);
                }
                if (associatedProtocol != null) {
                    // The client of the associated transport is not kept
                    getClientFactory().getClient(associatedProtocol);
                }


            } else {
                // Every other transport is wrapped in a DefaultProtocol before the factory builds
                // the client.
                this.client = (N) getClientFactory().getClient(new DefaultProtocol(transport, false, true));
            }

            // The timer stops only on this success path; the catch below removes it instead.
            if (metricsEnabled) {
                PlatformLog.metric(metrics,
                        String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel),
                        CounterMetric.STOP_TIMER, 0);
            }

        } catch (Exception e) {
            // Any failure lands here, including the ConnectionException thrown for a null
            // transport above.
            PlatformLog.debug("Connection", "Exception in connection:" + e.getMessage(), e);

            // REMOVE_TIMER discards the setup timer, so failed attempts do not count as setup
            // time; this also runs if the failure came before the timer started.
            if (metricsEnabled) {
                PlatformLog.metric(metrics,
                        String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceName, this.channel),
                        CounterMetric.REMOVE_TIMER, 0);
            }

            // The order matters: translateException throws for the failure types it knows,
            // handleConnectionError then checks a WhisperLinkTransport's server response, and only
            // if both return does the generic -1 error below get thrown.
            translateException(e);
            handleConnectionError(this.transport, protocol, e);
            throw new ConnectionException(-1, "Unknown error: " + e.getClass().toString() + ":" + e.getMessage());
        }

        // Reached only after a successful setup; if the factory gave back null, the failure is
        // reported as code -1.
        if (client!= null) {
            return client;
        }

        throw new ConnectionException(-1, "Connection client is null");
    }

    /**
     * Takes the client from the object cache if the transport is a cache transport.
     *
     * @return the cached client, or the current client
     */
    public final N resolveCachedClient() {
        // For a cache transport, the client is looked up by the transport's key instead of opening
        // a connection.
        if (transport instanceof ObjectCacheTransport) {
            PlatformLog.debug("Connection", "Returning a cache transport for " + description.sid, null);
            String cacheKey = ((ObjectCacheTransport) transport).key;
            // The assignment overwrites client, so a missing entry leaves it null. The miss is
            // logged and counted, and connectOnce then goes on to open the transport.
            if ((client = (N) ObjectCacheTransport.cachedClients.get(cacheKey)) == null) {
                PlatformLog.error("Connection",
                        "Unable to get client for TWpObjectCacheTransport: " + ((ObjectCacheTransport) transport).key,
                        null);
                if (metricsEnabled) {
                    PlatformLog.metric(metrics,
                            String.format("%s%s_%s", "CLIENT_TWPOCTRANSPORT_ERROR_", serviceName, channel),
                            CounterMetric.COUNTER, 1);
                }
            }
        }
        // For other transports the current client comes back unchanged; through connectWithRetries
        // it is always null here, so connectOnce continues.
        return client;
    }

    /**
     * Create the transport associated with this ConnectionManager.
     *
     * @param args the pieces used to create the factory
     * @return the transport, or null if none could be created
     */
    public final ConnectionTransport createTransport(ConnectionArgs args, String protocol,
                                                  int timeout, Set<String> excluded) throws ServerException {
        // Transports for local and bridge services come from the shared TransportFactory instance.
        final TransportFactory tf = TransportFactory.InstanceHolder.INSTANCE;

        final DeviceInfo reqDevice = args.device;
        final ServiceInfo reqService = args.description;
        final String reqChannel = args.channel;
        final ConnectionOptions options = args.options;

        final DeviceInfo device;
        ConnectionInfo connInfo;

        // Only a non-null, non-local device takes the remote branch; a null device, which
        // initialize uses for local, goes to the local branch.
        if (reqDevice != null && !CommonUtils.isLocal(reqDevice)) {

            // If the device is not local, we need to resolve the conn info. If there is any exception while resolving the connection info,
            // fallback to the default device passed in.
            ConnectionManager<DiscoveryService, DiscoveryClient> registrar = null;
            // A discovery connection gives fresher route data for the device; the finally block
            // closes it whether or not the lookup works.
            try {
                registrar = CommonUtils.getDiscoveryConnection();
                connInfo = registrar.getClient().getDeviceInfoLevel1(reqDevice.uuid);
            } catch (ServerException e) {
                PlatformLog.warning("TTransportManager", "Exception when trying to get " +
                        "ConnectionInfo from Registrar. Using the default device passed " +
                        "in. Exception :" + e.getMessage(), null);

                // If the lookup fails with a ServerException, the requested device is used as the
                // remote side. Other exceptions propagate, after the finally block runs.
                connInfo = new ConnectionInfo();

                DeviceInfo localDevice = CommonUtils.getLocalDevice(true);
                connInfo.localDevice = localDevice;
                connInfo.remoteDevice = reqDevice;
            } finally {
                if (registrar != null) {
                    registrar.close();
                }
            }
            // Use the remote device in ConnectionInfo instead of reqDevice, because
            // the route/IP info in the passed in DeviceInfo may have changed.
            DeviceInfo resDevice = connInfo.remoteDevice;

            // The looked-up device is used only if it has routes and, when a channel was asked
            // for, a route on that channel. For example, with channel "inet" requested and only a
            // "cloud" route found, the requested device is used again.
            if (resDevice != null && resDevice.getRouteCount() != 0
                    && (CommonUtils.isNullOrEmpty(reqChannel) || resDevice.routes.containsKey(reqChannel))) {
                device = resDevice;
            } else {
                connInfo.remoteDevice = reqDevice;
                // The local variable device is read only by the bridge branch below; the
                // non-bridge branches use connInfo.remoteDevice.
                device = reqDevice;
            }

            // If there is a route in the connection options, it overwrites the route
            // of the device for the requested channel.
            if (options != null && options.route != null) {
                // The override goes straight into the routes map of connInfo.remoteDevice, which
                // may be the requested device object itself; with no channel requested the key is
                // null.
                connInfo.remoteDevice.routes.put(reqChannel, options.route);
            }
        } else {
            // Locally, the local device stands on both sides, so the remote check further down
            // takes the local path.
            device = reqDevice;
            connInfo = new ConnectionInfo();
            DeviceInfo localDevice = CommonUtils.getLocalDevice(true);
            connInfo.localDevice = localDevice;
            connInfo.remoteDevice = localDevice;
        }

        TransportResult res = null;

        // Bridge services get a transport without a channel and are bound to the resolved device.
        // Without a transport the channel id is null, so connectOnce then fails with code 1.
        if (tf.isBridge(reqService)) {
            PlatformLog.debug("TTransportManager", String.format("Get transport for bridge service %s", reqService.sid), null);
            TransportResult transportResult = tf.getTransport(reqService, null, timeout, excluded);
            if (transportResult != null) {
                res = new TransportResult(new DeviceBoundTransport(transportResult.transport, device), transportResult.channelId);
            } else {
                res = new TransportResult(null, null);
            }
        } else {

            // Without options the timeout value is used as the priority; both are clamped to 0
            // below when negative.
            int resolvedPriority = options == null ? timeout : options.priority;

            final DeviceInfo resolvedRemoteDevice = connInfo.remoteDevice;
            final boolean isRemoteService;
            String resAssociatedChannelId = null;

            // A missing or local remote device uses the factory's transport for the requested
            // channel, passing the excluded set along.
            if (resolvedRemoteDevice == null || CommonUtils.isLocal(resolvedRemoteDevice)) {
                // Local connection
                PlatformLog.debug("TTransportManager", String.format("Get transport for local device %s", reqService.sid), null);
                res = tf.getTransport(reqService, reqChannel, timeout, excluded);
                isRemoteService = false;

            } else {
                PlatformLog.debug("TTransportManager", String.format("Get transport for remote device %s",
                                Strings.appendParts(new StringBuilder(), reqService.sid, "; channel:", reqChannel)),
                        null);

                // Remote connection
                isRemoteService = CommonUtils.requiresEncryption(reqService.security);

                // No routes means no channel factory can be chosen, so res stays null and a null
                // transport is returned.
                if (resolvedRemoteDevice != null && resolvedRemoteDevice.getRouteCount() != 0) {
                    ChannelFactory channelFactory = null;
                    // A requested channel is used only if the device has a route on it; otherwise
                    // channelFactory stays null.
                    if (!CommonUtils.isNullOrEmpty(reqChannel)) {
                        if (!CommonUtils.isNullOrEmpty(reqChannel)
                                &&  resolvedRemoteDevice.getRouteCount() != 0
                                && resolvedRemoteDevice.routes.containsKey(reqChannel)) {
                            PlatformLog.debug("TTransportManager", "Getting external transport for channel:" + reqChannel, null);
                            channelFactory =  PlatformManager.peekInstance().getExternalChannel(reqChannel);
                        }
                    } else {
                        // Without a requested channel, candidates are kept in a TreeSet, so the
                        // choice follows ChannelFactory's compareTo, and candidates that compare
                        // equal collapse into one.
                        TreeSet<ChannelFactory> sortedChannelFactories = new TreeSet<>();

                        if (resolvedRemoteDevice.getRouteCount() != 0) {
                            for (String channelID: resolvedRemoteDevice.routes.keySet()) {
                                ChannelFactory candidate = PlatformManager.peekInstance().getExternalChannel(channelID);

                                PlatformLog.debug("TTransportManager", "Getting external transport for channel:" + channelID
                                                + ": Channel connected? :" + (candidate == null ? false : candidate.isConnected())
                                                + ": ext channel :" + candidate,
                                        null);

                                // A candidate must be connected, not already excluded by an
                                // earlier fail-over, and have a route under its own id.
                                if (candidate != null && candidate.isConnected()
                                        && (excluded == null || !excluded.contains(candidate.getId()))
                                        && resolvedRemoteDevice.routes.get(candidate.getId()) != null) {
                                    sortedChannelFactories.add(candidate);
                                }
                            }
                        }

                        Iterator<ChannelFactory> channelFactoryIterator = sortedChannelFactories.iterator();
                        if (channelFactoryIterator.hasNext()) {
                            // Only the first factory in sort order is tried; further fail-over
                            // comes from connectWithRetries adding this channel to excluded.
                            channelFactory = channelFactoryIterator.next();
                        }

                    } // if !CommonUtils.isNullOrEmpty(channel)

                    if (channelFactory == null) {
                        PlatformLog.warning("TTransportManager", "Unable to get external transport, channel factory is null, channel=" + reqChannel, null);
                    } else {
                        // The route is looked up by the chosen factory's id, which matches the
                        // requested channel when one was given.
                        Route route = resolvedRemoteDevice.routes.get(channelFactory.getId());
                        if (route != null) {
                            TransportOptions.Builder builder = new TransportOptions.Builder();
                            // Services whose security needs encryption use createTransport, others
                            // use createRemoteTransport. In both cases a negative timeout or
                            // priority becomes 0, for example -1 becomes 0.
                            if (isRemoteService) {
                                builder.route = route;
                                builder.timeout = timeout < 0 ? 0 : timeout;
                                builder.priority = resolvedPriority < 0 ? 0 : resolvedPriority;

                                res = new TransportResult(channelFactory.createTransport(builder.build()),
                                        channelFactory.getId());
                            } else {
                                builder.route = route;
                                builder.timeout = timeout < 0 ? 0 : timeout;
                                builder.priority = resolvedPriority < 0 ? 0 : resolvedPriority;

                                res = new TransportResult(channelFactory.createRemoteTransport(builder.build()),
                                        channelFactory.getId());
                            }
                        } else {
                            PlatformLog.warning("TTransportManager", "Unable to get external transport, route info null, channel=" + reqChannel, null);
                        }
                    }
                } else {
                    PlatformLog.warning("TTransportManager", "Unable to get external transport, device or routes is null, channel=" + reqChannel, null);
                }

                // If we were able to get a transport and a data channel is requested, look for an
                // associated channel with the requested capabilities.
                if (res != null) {
                    // Associated-channel search runs only on the remote path, after a transport
                    // was made, and when a data channel was asked for.
                    if (options != null && Boolean.TRUE.equals(options.dataChannel)) {
                        Map<ChannelCapabilities.Key, Object> assocCapabilities = new HashMap<>();

                        if (options.dataChannel != null) {
                            assocCapabilities.put(ChannelCapabilities.Key.DATA_CHANNEL, options.dataChannel);
                        }

                        // Reliability is matched only if it was set; otherwise any reliability
                        // passes.
                        if (options.dataChannelReliability != null) {
                            assocCapabilities.put(ChannelCapabilities.Key.DATA_CHANNEL_RELIABILITY, options.dataChannelReliability);
                        }

                        // Obtaining the associated channel which has the assoc capabilities specified
                        TreeSet<ChannelFactory> associatedChannelFactories = new TreeSet<>();

                        // Null factories and factories without capabilities are skipped, because
                        // matches throws on null capabilities.
                        for (ChannelFactory resFactory : PlatformManager.peekInstance().getChannels()) {
                            PlatformLog.debug("TTransportManager",
                                    "Looking at channel :" + (resFactory != null ? resFactory.getId() : "No id"), null);
                            if (resFactory == null || resFactory.getCapabilities() == null) {
                                continue;
                            }
                            // A channel qualifies only if it holds every requested capability; see
                            // matches.
                            if (matches(resFactory.getCapabilities(), assocCapabilities)) {
                                associatedChannelFactories.add(resFactory);
                            }
                        }

                        PlatformLog.debug("TTransportManager", "Associated channels size=" + associatedChannelFactories.size(), null);
                        ChannelFactory associatedFactory = null;

                        // Use the first associated factory
                        if (associatedChannelFactories.size() > 0) {
                            // As above, the first factory in TreeSet order wins.
                            associatedFactory = associatedChannelFactories.iterator().next();
                        }

                        PlatformLog.debug("TTransportManager", "AssociatedFactory obtained :" + associatedFactory, null);
                        // The associated channel id goes to the WhisperLinkTransport below; it
                        // stays null when nothing matched or no data channel was requested.
                        resAssociatedChannelId = associatedFactory != null ? associatedFactory.getId() : null;
                        Strings.logValue("Associated Id obtained :", resAssociatedChannelId, "TTransportManager", null);
                    }
                }
            }
            // Now we have the result, if the transport is not null, wrap the transport
            //
            if (res == null) {
                // A missing result becomes a null transport that still carries the requested
                // channel, so this.channel names the channel that could not be reached.
                res = new TransportResult(null, reqChannel);
            } else {
                ChannelFactory factory = PlatformManager.peekInstance().getExternalChannel(res.channelId);

                String localRoute = null;
                DeviceInfo localDevice = connInfo.localDevice;
                // A local route name is resolved only when the local device has a route on the
                // chosen channel and that channel's factory is known.
                if (factory != null && localDevice != null && localDevice.getRouteCount() > 0
                        && localDevice.routes.containsKey(res.channelId)) {
                    localRoute = factory.resolveChannelName(localDevice.routes.get(res.channelId));
                }

                ConnectionTransport transport = res.transport;

                // DelegatingStream and ObjectCacheTransport are returned as they are; every other
                // transport is wrapped in a WhisperLinkTransport.
                if (! (transport instanceof DelegatingStream) && !(transport instanceof ObjectCacheTransport) ) {
                    final WhisperLinkTransport whisperLinkTransport;
                    // The ExternalServer service builds the wrapper only for services that need
                    // encryption; otherwise the wrapper is made directly.
                    final boolean isWifiStream =
                            PlatformManager.peekInstance().hasService(ExternalServer.class)
                            && isRemoteService;
                    if (isWifiStream) {
                        whisperLinkTransport = PlatformManager.peekInstance().getService(ExternalServer.class).createWhisperLinkTransport(
                                transport, resAssociatedChannelId, reqService,
                                localDevice, resolvedRemoteDevice,
                                res.channelId, protocol, connInfo.connectionVersion,
                                connInfo.connectionMetadata, localRoute,
                                localDevice.deviceType, CommonUtils.getDeviceKey(localDevice));
                    } else {
                        whisperLinkTransport
                                = new WhisperLinkTransport(transport, resAssociatedChannelId, reqService,
                                localDevice, resolvedRemoteDevice,
                                true, null, null,
                                res.channelId, protocol, false, connInfo.servicesSummary,
                                connInfo.connectionVersion, localRoute,
                                localDevice.accountHint, CommonUtils.getDeviceKey(localDevice));
                    }

                    // directAppConn is only ever switched on here, never off.
                    if (options != null && Boolean.TRUE.equals(options.directAppConn)) {
                        whisperLinkTransport.directAppConn = true;
                    }
                    transport = whisperLinkTransport;
                }

                res = new TransportResult(transport, res.channelId);
            }
        }

        // The chosen channel is stored even when the transport is null, so failure metrics and
        // fail-over exclusion use it.
        this.channel = res.channelId;
        return res.transport;
    } // end createTransport()


    /**
     * For every requested key the channel must hold a value. The ordinal-0 key needs at least the
     * requested number; for example, asking for 3 passes with 5 and fails with 2. Ordinals 1 and 2
     * need equal booleans, a wrong value type fails, and other keys pass whenever present.
     */
    private static boolean matches(ChannelCapabilities channelCapabilities, Map<ChannelCapabilities.Key, Object> compareCapabilities) {
        // Callers filter out null capabilities first, so this only guards direct misuse.
        if (channelCapabilities == null) {
            throw new NullPointerException();
        }
        // An empty requirement map matches nothing rather than everything.
        if (compareCapabilities.size() == 0) {
            return false;
        }
        for (Map.Entry<ChannelCapabilities.Key, Object> entry: compareCapabilities.entrySet()) {
            Object actualObject = channelCapabilities.properties.get(entry.getKey());
            if (actualObject == null) {
                return false;
            }
            // The first key holds a minimum level, the next two hold flags; other keys are not checked
            switch (entry.getKey().ordinal()) {
                case 0:
                    if (!(actualObject instanceof Integer)) {
                        return false;
                    }
                    int actualPriority = ((Integer) actualObject).intValue();
                    int comparePriority = ((Integer) entry.getValue()).intValue();
                    if (actualPriority < comparePriority) {
                        return false;
                    }
                    break;
                case 1:
                case 2:
                    if (!(actualObject instanceof Boolean)) {
                        return false;
                    }
                    boolean dataChannelBool = ((Boolean) actualObject).booleanValue();
                    boolean compareChannelBool  = ((Boolean) entry.getValue()).booleanValue();
                    if (dataChannelBool != compareChannelBool)
                        return false;

                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Does nothing and returns for transports other than WhisperLinkTransport, leaving connectOnce
     * to throw its generic error. Otherwise it always throws: a RetryException when a retry might
     * work, or a ConnectionException.
     */
    public void handleConnectionError(ConnectionTransport transport, String protocol, Exception e) throws ServerException, RetryException {
        boolean performRetry = false;
        ConnectionException res = null;

        if (transport instanceof WhisperLinkTransport) {
            WhisperLinkTransport t = (WhisperLinkTransport) transport;
            // Get the error caused and perform relevant action. Retry if necessary.
            int errorCode = -1;
            try {
                // The server's reply is read first, and then responseCode is read; a
                // StreamException leaves the code at -1.
                t.readClientResponse();
                errorCode = t.responseCode;
                PlatformLog.debug("Connection", "Error code obtained from response :" + errorCode, null);
            } catch (StreamException streamException) {
                errorCode = -1;
                PlatformLog.error("Connection", "ErrorType: " + streamException.type + " " + streamException, null);
            }

            if (errorCode == -1) {
                PlatformLog.warning("Connection", "Could not get response code for connection failure to :" + description + ": on device :" + CommonUtils.getDeviceLabel(device), null);
            }

            if (errorCode == -1) {
                // Without a server code, an already-coded ConnectionException passes through
                // unchanged, while code 0 or any other exception is wrapped as -1.
                if ((e instanceof ConnectionException) && (((ConnectionException) e).code != 0)) {
                    throw (ConnectionException) e;
                } else {
                    throw new ConnectionException(-1, e);
                }
            }

            // The error for the code is built before the switch, so a RetryException carries it as
            // its cause and a refused retry throws it directly.
            res = WhisperLinkTransport.errorForCode(errorCode);

            // The lock guards the change to this.protocol and the reads of device and channel,
            // because the method itself is not synchronized; calls from connectOnce already hold
            // it.
            synchronized (this) {
                switch (errorCode) {
                    // A null device is local, so tokens are not cleared and no retry is made. The
                    // retry counts toward checkRetry's limit, so after a second failure the
                    // connection gives up.
                    case 401:
                        // Clear the auth tokens and retry once.
                        PlatformLog.info("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).", null);

                        if (device != null) {
                            if (PlatformManager.peekInstance().hasService(ExternalServer.class)) {
                                PlatformManager.peekInstance().getService(ExternalServer.class).clearTokens(device.uuid);
                            }
                            performRetry = true;
                        }
                        break;
                    case 501:
                        // The header carries a comma-separated protocol list. The first supported
                        // entry that differs from the current protocol is chosen: with a current
                        // protocol a and header "a, b", b is chosen if supported.
                        Map<String, String> headersMap = t.responseHeaders;
                        String protocolsListFromResponse = (headersMap != null) ? headersMap.get("x-amzn-avail-prots") : null;
                        PlatformLog.info("Connection", "supported headers :" + protocolsListFromResponse, null);

                        String resolvedProtocol = null;

                        if (!CommonUtils.isNullOrEmpty(protocolsListFromResponse)) {
                            String[] allProtocols = protocolsListFromResponse.split(",");
                            for (String singleProtocol: allProtocols) {
                                String trimmedProtocol = singleProtocol.trim();
                                if (CommonUtils.isSupportedProtocol(trimmedProtocol) && !trimmedProtocol.equals(this.protocol)) {
                                    resolvedProtocol = trimmedProtocol;
                                    break;
                                }
                            }
                        }

                        if (!CommonUtils.isNullOrEmpty(resolvedProtocol)) {
                            PlatformLog.info("Connection", "Specified protocol " + protocol + " is not supported, attempting connection again with new protocol: " + resolvedProtocol, null);

                            // The new protocol is stored on the manager, so connectWithRetries
                            // passes it to the next connectOnce.
                            this.protocol = resolvedProtocol;
                            performRetry = true;
                        }
                        break;

                    // Retrying makes sense only if the device is known on the current channel.
                    // There is no break, so the default log line runs as well.
                    case 505:
                        // Retry if the device is known on the current channel
                        if (device != null) {
                            PlatformLog.info("Connection", "Service requires symmetric discovery but the local device is unknown on destination device", null);
                            boolean isKnownDevice = DiscoveryUtil.isKnownDevice(device, channel);
                            if (isKnownDevice) {
                                performRetry = true;
                            }
                        }
                        // fall through
                    default:
                        PlatformLog.debug("Connection", "Error code is not recognized, code=" + errorCode, null);
                        break;
                }
            }
            PlatformLog.debug("Connection", "Error code obtained from response=" + errorCode + ", performRetry=" + performRetry, null);
            // Either way the method ends with an exception; connectWithRetries tells the two apart
            // by their type.
            if (performRetry) {
                throw new RetryException("Connection retry is possible", res);
            } else {
                throw res;
            }
        }
    }

    /**
     * Returns the required clientFactory for a specific type.
     * @return clientFactory
     */
    public synchronized ClientFactory<T> getClientFactory() {
        return clientFactory;
    }

    // *****************************
    // * Private Implementation    *
    // *****************************

    private static final String LOG_TAG = "Connection";

    /**
     * Sets up the connection state.
     *
     * @param device the device to create connection to
     * @param description the description to create connection to
     * @param clientFactory the factory creating the client
     * @param channels channels for this device
     */
    public final void initialize(DeviceInfo device,
                            ServiceInfo description,
                            ClientFactory<T> clientFactory,
                            List<String> channels) {
        // Connection state is cleared so a later connect builds a new transport and client.
        this.client = null;
        this.transport = null;

        this.clientFactory = clientFactory;

        // Local devices are stored as null, so later code treats a null device as local.
        this.device = device == null || CommonUtils.isLocal(device) ? null : device;

        this.description = description;
        // Empty lists become null, so connectFiltered treats them the same as no list.
        this.channels = (channels != null && !channels.isEmpty())
                ? new ArrayList<>(channels) : null;

        // Used in metric names. description.sid is read for non-bridge services, so description
        // must not be null.
        this.serviceName = CommonUtils.isBridgeService(description) ?
                PlatformManager.peekInstance().getPlatformName() : description.sid;

        // Each manager gets its own metrics scope.
        metrics = PlatformLog.newScope();
    }

    /**
     * Returns normally when no rule below applies; otherwise it throws a ConnectionException with
     * a fixed code. connectWithRetries fails over on codes 2 and 1012.
     */
    public void translateException(Exception e) throws ServerException {
        // Code 1 comes from connectOnce finding no transport and is thrown again as code 1.
        if (e instanceof ConnectionException && ((ConnectionException) e).code == 1) {
            PlatformLog.error("Connection", "No route to service :" + description + ": on device :" + CommonUtils.getDeviceLabel(device), null);
            throw new ConnectionException(1, e);
        }

        boolean unreachable = false;
        String msg = e.getMessage();
        if (msg != null) {
            // The first matching substring wins. For example, a message containing ECONNREFUSED
            // for service "svc" on channel "inet" counts
            // CLIENT_WPTE_ERROR_CODE_ECONNREFUSED_svc_inet and throws code 2.
            for (String errorCode: unreachableErrorCodes) {
                if (msg.contains(errorCode)) {
                    PlatformLog.error("Connection", "Could not reach service." + description + "On device :" + CommonUtils.getDeviceLabel(device) + ". Error code :" + errorCode, null);
                    PlatformLog.debug("Connection", "Message :" + msg, null);
                    if (metricsEnabled) {
                        PlatformLog.metric(metrics,
                                String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", errorCode, serviceName, channel),
                                CounterMetric.COUNTER, 1);
                    }
                    unreachable = true;

                    break;
                }
            }
        }
        if (unreachable) {
            PlatformLog.debug("Connection", "Return ERROR_DEVICE_UNREACHABLE", null);
            throw new ConnectionException(2, e);
        }


        // Any StreamException on a local connection throws here, so handleConnectionError never
        // sees local stream failures.
        boolean isLocalConn = ((device == null || CommonUtils.isLocal(device)) && e instanceof StreamException);
        if (isLocalConn) {
            boolean connRefused = false;
            if (e instanceof StreamException) {
                String message = e.getMessage();
                boolean asBridgeService = CommonUtils.isBridgeService(description);
                if (asBridgeService) {
                    boolean isLocalDevice = device == null || CommonUtils.isLocal(device);
                    // Code 1006 is used only for a refused connection to a bridge service on the
                    // local device; every other local stream failure becomes 1011.
                    if (isLocalDevice && message != null && message.contains("Connection refused")) {
                        connRefused = true;
                    }
                }
            }
            if (connRefused) {
                throw new ConnectionException(1006, e);
            } else {
                throw new ConnectionException(1011, e);
            }
        }

        // Stream errors with codes 1 and 3 on a remote device
        boolean isRemoteConn = false;
        // For a remote device, only stream error types 1 and 3 become code 1012; other types fall
        // through to handleConnectionError.
        if ((device != null && !CommonUtils.isLocal(device)) &&
                (e instanceof StreamException)) {
            int code = ((StreamException) e).type;
            if (code == 1 ||
                    code == 3) {
                isRemoteConn = true;
            }
        }
        if (isRemoteConn) {
            throw new ConnectionException(1012, e);
        }
    }

    /**
     * Throws unless a retry is allowed; at most two attempts are made per channel.
     *
     * @param retry whether retries are allowed.
     * @param attemptNo the current attempt number
     * @param re the Retry Exception
     */
    public final void checkRetry(boolean retry, int attemptNo, RetryException re) throws ServerException {
        // attemptNo has already been incremented, so the first RetryException arrives as 1 and is
        // allowed, while the second arrives as 2 and ends the attempts on that channel.
        PlatformLog.debug(LOG_TAG, "Attempts per channel :" + attemptNo + ": channel :" + channel + ": should Retry :" + retry, null);
        if (!retry || attemptNo >= 2) {
            // When retries are off or used up, the cause that came with the RetryException is
            // wrapped as a code -1 error.
            throw new ConnectionException(-1, re.cause);
        }
    }

    /**
     * Connects with retries and records the connection metrics.
     *
     * @param channelOption the channel to use for connection
     * @param retry whether we should retry
     * @param protocol the protocol (if any) to use
     * @param timeout the connection timeout
     * @param options Any other options
     * @return a connection of type <N>
     * @throws ServerException
     */
    public final N connectWithMetrics(String channelOption, boolean retry, String protocol, int timeout,
                                 ConnectionOptions options) throws ServerException {
        // COUNTER adds to named counters, and RECORD is sent once the call ends.
        CounterMetric recorder = CounterMetric.RECORD;
        CounterMetric counter = CounterMetric.COUNTER;

        // excluded is created fresh per call and filled by connectWithRetries on each fail-over,
        // so the catch below can count failures for channels dropped along the way.
        synchronized(this) {
            Set<String> excluded = new HashSet<>();
            try {
                if (metricsEnabled) {
                    // Counted once per call, however many attempts and channels follow.
                    PlatformLog.metric(metrics, "CONNECTION_ATTEMPTS_" + serviceName, counter, 1);
                }

                N res =  connectWithRetries(channelOption, retry, protocol, timeout, options, excluded);

                if (metricsEnabled) {
                    // The success metric is named after the channel of the last createTransport,
                    // which is the one that connected.
                    PlatformLog.metric(metrics,
                            String.format("%s%s_%s", "CONNECTION_SUCCESS_", serviceName, channel),
                            counter, 1);
                }
                return res;
            } catch (ServerException e) {

                // One failure is counted per excluded channel, plus one for the channel of the
                // final failing attempt.
                if (metricsEnabled) {
                    if(!excluded.isEmpty()) {
                        Iterator<String> it = excluded.iterator();
                        while(it.hasNext()) {
                            String excludedChannel = it.next();
                            PlatformLog.metric(metrics,
                                    String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceName, excludedChannel),
                                    counter, 1);
                        }
                    }
                    PlatformLog.metric(metrics,
                            String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceName, channel),
                            counter, 1);
                }

                throw e;

            } finally {
                if (metricsEnabled) {
                    // The RECORD call runs after every call, successful or not, as long as metrics
                    // are enabled.
                    PlatformLog.metric(metrics, null, recorder, 0);
                }
            }
        }
    }

    /**
     * An existing client is returned at once. Otherwise the outer loop runs once per channel and
     * the inner loop once per attempt on it; the loops end only by returning a client or throwing,
     * for example when all channels are excluded and no transport remains, which fails with code
     * 1.
     */
    public N connectWithRetries(String channelOption, boolean retry, String protocol, int timeout,
                         ConnectionOptions options, Set<String> excluded) throws ServerException {

        int attemptNo;

        synchronized(this) {
            if (this.client == null) {
                // The caller's protocol replaces any one left over from an earlier call, but
                // within this call a 501 retry may change it.
                this.protocol = protocol;
                for (;;) {
                    // The attempt count starts again at 0 for each channel after a fail-over.
                    attemptNo = 0;
                    for (;;) {

                        PlatformLog.debug(LOG_TAG, "Connection Attempt #:" + attemptNo + ": Excluded transports :" + excluded, null);

                        boolean failOver = false;
                        try {
                            try {
                                // On success the client is stored, so later connects and getClient
                                // return it.
                                return this.client = connectOnce(channelOption, this.protocol, timeout, options, excluded);
                            } catch (RetryException re) {
                                // Retryable failures are counted under their own code before the
                                // retry limit is checked.
                                if (re.cause instanceof ConnectionException && metricsEnabled) {
                                    ConnectionException ce = (ConnectionException) re.cause;
                                    PlatformLog.metric(metrics,
                                            String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ce.code, serviceName, channel),
                                            CounterMetric.COUNTER, 1);

                                }

                                attemptNo++;

                                // Throws when retries are used up; that exception goes past the
                                // sibling catch to the outer handler, which closes the connection.
                                checkRetry(retry, attemptNo, re);
                            } catch (ConnectionException ex) {
                                if (metricsEnabled) {
                                    String msg = ex.getMessage();
                                    String metricsTag = null;
                                    if (!CommonUtils.isNullOrEmpty(msg) && msg.contains("SocketTimeoutException"))
                                    {
                                        // A socket timeout in the message is counted under code
                                        // 1007 instead of the exception's own code.
                                        metricsTag =  String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                                1007, serviceName, channel);
                                    }
                                    else {
                                        metricsTag = String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                                ex.code, serviceName, channel);
                                    }

                                    PlatformLog.metric(metrics, metricsTag , CounterMetric.COUNTER, 1);
                                }

                                PlatformLog.error(LOG_TAG, "Exception in connection. Exception code :" + ex.code + " :" + ex.getClass().toString() + " :" + ex.getMessage(), null);
                                // Fail-over needs three things: the caller did not fix a channel,
                                // the failure was code 2 (unreachable) or 1012 (remote stream
                                // error), and a channel was chosen. Any other ConnectionException
                                // ends the call.
                                if (CommonUtils.isNullOrEmpty(channelOption) && (ex.code == 2 || ex.code == 1012) && channel != null) {
                                    // Exclude this channel and attempt another one
                                    PlatformLog.info(LOG_TAG, "Excluded transport :" + channel, null);
                                    if (metricsEnabled) {
                                        PlatformLog.metric(metrics,
                                                String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", serviceName, channel),
                                                CounterMetric.COUNTER, 1);
                                    }

                                    // The excluded set goes to createTransport on the next
                                    // attempt, which then skips this channel when choosing a
                                    // factory.
                                    excluded.add(channel);
                                    failOver = true;
                                } else {
                                    throw ex;
                                }
                            }
                        } catch (Throwable t) {
                            // Every exception leaving the attempt closes the transport and clears
                            // the client before it is rethrown.
                            close();
                            throw t;
                        }
                        // Reached after an allowed retry or a fail-over; closing clears the
                        // transport and client, so the next attempt starts fresh.
                        close();
                        if (failOver) {
                            // Attempts are counted again for the next channel
                            break;
                        }
                    }
                }
            } else {
                // A client from an earlier connect is reused without checking whether its
                // transport is still usable.
                return client;
            }
        }
    }

}
