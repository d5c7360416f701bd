/*
 * Accepts connections on one server transport and forwards each to a local service or callback,
 * relaying bytes both ways on a worker pool. serve() listens, then loops on accept until stopped,
 * handing each accepted connection to a ConnectionHandler through NamedTaskRunner. The handler
 * resolves and checks the target service, launches or looks it up through the registrar, sets a
 * response code on failure, and calls bridgeTransports. bridgeTransports opens the service side
 * and submits one TransportBridge per direction to executor. stop() sets the shared stopped flag
 * once and closes the server transport; serve and setServerTransport both read that flag.
 */
package com.talvalia;

import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPoolServiceRouter {

    /**
     * Upper bound, in milliseconds, that startService waits for a launched service to register; 30
     * seconds converts to 30000.
     */
    public static long defaultTimeoutMillis = TimeUnit.SECONDS.toMillis(30);

    /**
     * When true, serve waits on executor.awaitTermination after its accept loop ends by its
     * stopped check; the constructor sets it false.
     */
    public boolean needsDrain;

    /**
     * Pool that runs the TransportBridge tasks; ConnectionHandler.run also locks on it to read
     * threadCount for its log line.
     */
    public WorkerPool executor;

    public final RegistrarService registrar;

    /**
     * The constructor rewrites this to include the channel, so every log line carries it.
     */
    public String logPrefix = "TThreadPoolServiceRouter";

    public ServerTransport serverTransport;

    /**
     * Set by stop(); serve checks it before listening and after every accept, and
     * setServerTransport uses it to decide whether a replacement is allowed.
     */
    public final AtomicBoolean stopped = new AtomicBoolean();

    /**
     * Channel security expected by resolveService: a service's SECURE capability must match this
     * value exactly.
     */
    public final boolean secure;

    public final String channelName;

    /**
     * Builds a metric key from a prefix, a shortened service id and the channel. For system ids,
     * only the part after the last underscore is kept, and only when the id is a platform id or
     * does not start with "cb_"; otherwise shortSid stays null and String.format writes "null".
     * Example: prefix "ROUTER_ACCEPT_", a system platform id "x_y_z" and channel "inet" give
     * "ROUTER_ACCEPT_z_inet". A null connection gives null, and any other transport type gives its
     * class simple name, ignoring the prefix.
     */
    public static String metricName(ConnectionTransport connection, String prefix) {
        if (connection == null) {
            return null;
        } else if (connection instanceof WhisperLinkTransport) {
            WhisperLinkTransport clientTransport = (WhisperLinkTransport) connection;
            String channel = clientTransport.channelName;
            String sid = clientTransport.service.sid;
            String shortSid = null;
            if (!CommonUtils.isSystemSid(sid)) {
                shortSid = sid;
            } else if (CommonUtils.isPlatformSid(sid) || !sid.startsWith("cb_")) {
                int pos = sid.lastIndexOf("_");
                // pos > 0 skips ids with no underscore or only a leading one, which leaves
                // shortSid null.
                if (pos > 0) {
                    shortSid = sid.substring(pos + 1);
                }
            }
            return String.format("%s%s_%s", prefix, shortSid, channel);
        } else {
            return connection.getClass().getSimpleName();
        }
    }

    /**
     * Suffix for task names. instanceof is false for null, so a null connection also gets
     * "_ConnId=?". Example: connection id 42 gives "_ConnId=42".
     */
    public static String connIdTag(ConnectionTransport connection) {
        if (connection instanceof WhisperLinkTransport) {
            return new StringBuilder("_ConnId=").append(((WhisperLinkTransport) connection).connectionId).toString();
        }
        return "_ConnId=?";
    }

    /**
     * Replacement is allowed only while no transport is set or after stop(); otherwise it throws
     * and keeps the current transport.
     */
    public void setServerTransport(ServerTransport serverTransport) {
        if (this.serverTransport != null && !stopped.get()) {
            throw new IllegalStateException(
                    new StringBuilder("Cannot reset an active server transport for channel :")
                            .append(channelName)
                            .append(". is secure? :")
                            .append(secure)
                            .toString());
        }
        this.serverTransport = serverTransport;
    }

    /**
     * Stores the collaborators without starting anything; serve() must be called to listen. For
     * channel "inet", logPrefix becomes "TThreadPoolServiceRouter: INET: ", and a null channel is
     * written as "null".
     */
    public ThreadPoolServiceRouter(
            ServerTransport serverTransport,
            RegistrarService registrar,
            boolean isSecure,
            WorkerPool executor,
            String channelName) {
        logPrefix = String.format("%s: %s: ",
                logPrefix, (channelName == null ? "null" : channelName.toUpperCase()));
        this.secure = isSecure;

        this.needsDrain = false;

        this.executor = executor;
        this.registrar = registrar;
        this.serverTransport = serverTransport;
        this.channelName = channelName;
    }

    /**
     * Relays bytes one way, from inbound to outbound, until an inbound read returns zero or less
     * or throws, then closes both transports. bridgeTransports runs two of these per connection
     * with the ends swapped, so closing them here also closes the ends that the reverse bridge
     * uses.
     */
    public static class TransportBridge
            implements Runnable {
        public final String name;
        public final ConnectionTransport inbound;
        public final ConnectionTransport outbound;
        public final PlatformLog.Metrics.Scope metrics;
        public final String metricKey;

        public TransportBridge(ConnectionTransport inbound, ConnectionTransport outbound, String name) {
            this.inbound = inbound;
            this.outbound = outbound;
            this.name = name;
            // The key comes from the inbound transport, so each direction reports under the name
            // of its own inbound side.
            this.metricKey = ThreadPoolServiceRouter.metricName(inbound,
                    "SERVER_METHOD_CALL_PROCESSING_TIME_");
            // This bridge owns the scope, and the finally block records it once.
            this.metrics = PlatformLog.newScope();
        }

        @Override
        public void run() {
            int bytesRead;
            String message = new StringBuilder("Starting bridge ").append(this.name).append(", in=").append(this.inbound).append(", out_=").append(this.outbound).toString();
            PlatformLog.debug("TThreadPoolServiceRouter.TransportBridge", message, null);
            // These null checks return before the try, so neither transport is closed and the
            // scope is never recorded.
            if (this.inbound == null) return;
            if (this.outbound == null) {
                return;
            }
            try {
                // Fixed 4096-byte chunk; a read may fill less, and only bytesRead bytes are
                // written.
                byte[] buffer = new byte[4096];
                while ((bytesRead = this.inbound.read(buffer, 0, buffer.length)) > 0) {
                    // The timer covers only the write and flush of one chunk, not the blocking
                    // read, and restarts for every chunk.
                    PlatformLog.metric(this.metrics, this.metricKey, PlatformLog.Metrics.CounterMetric.START_TIMER, 0.0);
                    this.outbound.write(buffer, 0, bytesRead);
                    // Flushing per chunk sends each chunk on without waiting for more data.
                    this.outbound.flush();
                    PlatformLog.metric(this.metrics, this.metricKey, PlatformLog.Metrics.CounterMetric.STOP_TIMER, 0.0);
                }
            } catch (StreamException streamException) {
                // Removes a timer that may still be running from a chunk that failed mid-write, so
                // a partial chunk is not recorded as a timing.
                PlatformLog.metric(this.metrics, this.metricKey, PlatformLog.Metrics.CounterMetric.REMOVE_TIMER, 0.0);
                // Types 4 and 1 are treated as the peer closing and logged at debug; any other
                // type is logged as an error.
                if (streamException.type == 4) {
                    PlatformLog.debug("TThreadPoolServiceRouter.TransportBridge",
                            new StringBuilder().append(this.name).append(" closed connection. EOF Reached. Message : ").append(streamException.getMessage()).toString(), null);
                } else if (streamException.type == 1) {
                    PlatformLog.debug("TThreadPoolServiceRouter.TransportBridge",
                            new StringBuilder().append(this.name).append(" closed connection. Socket Not Open. Message : ").append(streamException.getMessage()).toString(), null);
                } else {
                    PlatformLog.error("TThreadPoolServiceRouter.TransportBridge",
                            new StringBuilder("Transport error on ").append(this.name).toString(), streamException);
                }
            } catch (Exception exception) {
                // Same timer cleanup for any other failure.
                PlatformLog.metric(this.metrics, this.metricKey, PlatformLog.Metrics.CounterMetric.REMOVE_TIMER, 0.0);
                PlatformLog.error("TThreadPoolServiceRouter.TransportBridge",
                        new StringBuilder("Error occurred during processing of message in ").append(this.name).append(" message:").append(exception.getMessage()).toString(), exception);
            } finally {
                // Runs on every path past the null checks, including normal end of stream;
                // outbound is closed before inbound.
                this.outbound.close();
                this.inbound.close();
                // A RECORD call with a null key is how every scope in this file is closed out.
                PlatformLog.metric(this.metrics, null, PlatformLog.Metrics.CounterMetric.RECORD, 0.0);
            }
        }
    }

    /**
     * Sets up one accepted connection on a pool thread: resolves the requested service, gets a
     * transport to it, and hands both to bridgeTransports. As an inner class it uses the router's
     * registrar, executor, secure flag and logPrefix.
     */
    public class ConnectionHandler
            implements Runnable {
        public final ConnectionTransport transport;
        /**
         * serve() assigns this right after construction; it carries the setup timer that serve
         * started, which run() stops or removes before recording the scope.
         */
        public PlatformLog.Metrics.Scope metrics;

        public ConnectionHandler(ConnectionTransport clientTransport) {
            this.metrics = null;
            this.transport = clientTransport;
        }

        @Override
        public void run() {
            // Same key serve() used for START_TIMER, so the STOP_TIMER and REMOVE_TIMER calls
            // below close that timer.
            String metricName = ThreadPoolServiceRouter.metricName(this.transport,
                    "SERVER_CONNECTION_SETUP_TIME_");
            // Declared outside the try so the catch can close a service transport obtained before
            // a later failure.
            ConnectionTransport serviceTransport = null;
            try {
                if (!(this.transport instanceof WhisperLinkTransport)) {
                    throw new StreamException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
                }

                WhisperLinkTransport clientTransport = (WhisperLinkTransport) this.transport;
                // The peer device goes to the registrar before any service lookup, so it is
                // processed even when the connection is later refused.
                DeviceInfo peerDevice = clientTransport.assembleDevice();
                registrar.processDeviceFromConnection(peerDevice, clientTransport.serviceHash);

                String sid = clientTransport.service.sid;

                int threads;
                // Read under the executor's monitor, and used only for the log line below.
                synchronized (executor) {
                    threads = executor.threadCount.get();
                }
                PlatformLog.info(logPrefix,
                        String.format(
                                "Forwarding connection to Service: %s from Device: %s" +
                                        " Connection Id: %s Channel: %s" +
                                        " Threads: %d",
                                sid,
                                clientTransport.localDevice.uuid,
                                clientTransport.connectionId,
                                clientTransport.channelName,
                                threads
                        ),
                        null);

                // Throws with a response code already set when the service may not be reached from
                // this peer or channel; see resolveService.
                ServiceInfo service = resolveService(sid, clientTransport);
                ConnectionTransport associatedServiceTransport = null;
                // A callback lookup is never retried
                boolean callbackLookedUp = false;
                // At most two attempts. A second one is made only after a type-1 StreamException
                // that deregistered a non-callback service. The service resolved above is used for
                // both attempts.
                int retryCount = 2;
                while (retryCount > 0 && !callbackLookedUp) {
                    retryCount--;
                    int connectionMode = service.flags;

                    // Callbacks are only looked up, never launched; other services go through
                    // startService, which may launch them and wait.
                    if (CommonUtils.isCallback(service)) {
                        serviceTransport = lookupCallback(clientTransport, sid, connectionMode);
                        callbackLookedUp = true;
                    } else {
                        serviceTransport = startService(clientTransport, sid, connectionMode);
                        // An associated service transport is fetched only when the client brought
                        // an associated transport; bridgeTransports bridges that pair only if both
                        // ends are present.
                        if (clientTransport.associatedTransport != null) {
                            associatedServiceTransport = registrar.getServiceTransport(sid);
                        }
                    }

                    try {
                        bridgeTransports(clientTransport, serviceTransport, associatedServiceTransport);

                        // Response headers go out only after the service side is open and the
                        // bridges are queued, so the app-connection header added in
                        // bridgeTransports is already in place.
                        clientTransport.sendResponseHeaders();
                        PlatformLog.metric(metrics, metricName, PlatformLog.Metrics.CounterMetric.STOP_TIMER, 0.0);
                        // Success ends run() here; the finally block still records the scope.
                        return;
                    } catch (ConnectionException connectionException) {
                        PlatformLog.metric(metrics, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", connectionException.code, channelName), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
                        PlatformLog.metric(metrics, metricName, PlatformLog.Metrics.CounterMetric.REMOVE_TIMER, 0.0);
                        // Code 1002 maps to 503 and every other code to 500, so
                        // ConnectionException(1001) from a full bridge pool gives 500.
                        clientTransport.responseCode = connectionException.code == 1002 ? 503 : 500;
                        throw connectionException;
                    } catch (StreamException streamException) {
                        PlatformLog.metric(metrics, metricName, PlatformLog.Metrics.CounterMetric.REMOVE_TIMER, 0.0);

                        // Type 1 is handled as an unreachable service: its registration is removed
                        // and the loop may try once more. Any other type fails the connection with
                        // 500.
                        if (streamException.type == 1) {
                            PlatformLog.info(logPrefix,
                                    new StringBuilder("Unable to connect to service, deregistering: ").append(service).toString(), null);
                            // A callback lookup has already set callbackLookedUp, so after the
                            // callback is removed the loop exits and the failure below is thrown.
                            if (CommonUtils.isCallback(service)) {
                                PlatformLog.metric(metrics, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "CALLBACK_NOT_PRESENT", channelName), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
                                registrar.removeCallback(service.sid);
                            } else {
                                PlatformLog.metric(metrics, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "SERVICE_NOT_PRESENT", channelName), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
                                registrar.deregisterService(service);
                            }
                        } else {
                            PlatformLog.metric(metrics, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", streamException.type, channelName), PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
                            clientTransport.responseCode = 500;
                            throw streamException;
                        }
                    }
                }

                // Reached when both attempts failed with a type-1 StreamException, or after a
                // callback failed that way.
                clientTransport.responseCode = 500;
                throw new StreamException(new StringBuilder("Can't connect to the service after retry, sid=").append(sid).toString());
            } catch (Exception exception) {
                PlatformLog.info(logPrefix, "Connection received but execution failed", exception);
                if (serviceTransport != null) {
                    serviceTransport.close();
                }
                if (this.transport != null) {
                    this.transport.close();
                }
            } finally {
                // Runs on success too; serve() gave this handler its own scope, and this is the
                // one place it is recorded.
                PlatformLog.metric(this.metrics, null, PlatformLog.Metrics.CounterMetric.RECORD, 0.0);
            }
        }

        /**
         * Prepares and opens the service side, then starts the byte relays. When the service
         * transport is a remote link, the client's identity and connection headers are first
         * copied onto it, so the forwarded connection is made on the caller's behalf; the copy
         * precedes open(). Throws ConnectionException(1001) when the pool rejects a bridge.
         */
        public final void bridgeTransports(
                WhisperLinkTransport clientTransport,
                ConnectionTransport serviceTransport, ConnectionTransport clientAssociatedTransport) throws StreamException {
            if (serviceTransport instanceof WhisperLinkTransport) {
                WhisperLinkTransport serviceLink = (WhisperLinkTransport) serviceTransport;
                if (serviceLink.isRemote) {
                    // The service link takes the client's requested sid and device identity: uuid,
                    // friendly name, type and routes.
                    serviceLink.service.sid = clientTransport.service.sid;

                    DeviceInfo target = serviceLink.localDevice;
                    DeviceInfo caller = clientTransport.localDevice;
                    target.uuid = caller.uuid;
                    target.friendlyName = caller.friendlyName;
                    target.setDeviceType(caller.deviceType);
                    serviceLink.localDevice.setRoutes(clientTransport.localDevice.routes);

                    serviceLink.localAppId = clientTransport.localAppId;
                    serviceLink.channelName = clientTransport.channelName;
                    serviceLink.validatedResult = clientTransport.validatedResult;
                    serviceLink.protocolName = clientTransport.protocolName;
                    // protocol is cleared while protocolName is copied, so the protocol object is
                    // not shared with the client transport.
                    serviceLink.protocol = null;
                    serviceLink.connectionId = clientTransport.connectionId;
                    serviceLink.connectionVersion = clientTransport.connectionVersion;
                    serviceLink.connectionMetadata = clientTransport.connectionMetadata;
                    serviceLink.serviceHash = clientTransport.serviceHash;
                    serviceLink.accountHint = clientTransport.accountHint;
                    serviceLink.deviceType = clientTransport.deviceType;
                    serviceLink.localPubKey = clientTransport.localPubKey;
                    serviceLink.remotePubKey = clientTransport.remotePubKey;
                    serviceLink.authToken = clientTransport.authToken;
                    serviceLink.appConnInfo = clientTransport.appConnInfo;
                    serviceLink.directAppConn = clientTransport.directAppConn;

                    ConnectionTransport innerTransport = serviceLink.delegate;
                    PlatformLog.debug("TWhisperLinkTransport",
                            new StringBuilder("isAuthenticationFeatureTransport - transport:").append(innerTransport).toString(), null);

                    // An auth token is generated only when the inner transport supports
                    // authentication and the client supplied no token.
                    if (innerTransport instanceof AuthenticatedTransport
                            && ((AuthenticatedTransport) innerTransport).supportsAuthentication()
                            && serviceLink.authToken == null) {
                        ServiceInfo service = null;
                        try {
                            String sid = serviceLink.service.sid;
                            // Checks that the sid describes a known service on the local device. A
                            // failed lookup only logs, which leaves service null so no token is
                            // made.
                            DeviceInfo localDevice = CommonUtils.getLocalDevice(false);
                            ConnectionRequest request = new ConnectionRequest();
                            request.sid = sid;
                            request.device = localDevice;
                            service = CommonUtils.findServiceInfo(request);
                        } catch (Exception exception) {
                            PlatformLog.warning("TWhisperLinkTransport", "quickDescriptionLookup failed.", exception);
                        }
                        if (service == null) {
                            PlatformLog.error("TWhisperLinkTransport",
                                    new StringBuilder("Skipping authToken. Failed to create Description during writeConnectionHeaders for service ").append(serviceLink.service.sid).toString(), null);
                        } else {
                            // Do not call external service if not known service
                            try {
                                // The token comes from ExternalServer only if the platform has
                                // one; without it authToken stays null and the connection
                                // continues.
                                if (PlatformManager.peekInstance().hasService(ExternalServer.class)) {
                                    ExternalServer externalServer = PlatformManager.peekInstance().getService(ExternalServer.class);
                                    serviceLink.authToken = externalServer.createAuthToken(serviceLink.service);
                                }
                                PlatformLog.debug("TWhisperLinkTransport",
                                        new StringBuilder("Set up internal route auth token:").append(serviceLink.authToken).toString(), null);
                            } catch (StreamException streamException) {
                                // A token failure is logged, and the connection proceeds without a
                                // token.
                                PlatformLog.warning("TWhisperLinkTransport", "cannot generate auth token for internal route", streamException);
                            }
                        }
                    }
                } else {
                    // A link that is not remote is left unchanged, but it is still opened and
                    // bridged below.
                    PlatformLog.error("TWhisperLinkTransport", "Attempting to change header values incorrectly.", null);
                }
            }

            // A failure here propagates as a StreamException to run(), where type 1 triggers
            // deregistration and a retry.
            serviceTransport.open();

            if (serviceTransport instanceof WhisperLinkTransport) {
                WhisperLinkTransport serviceLink = (WhisperLinkTransport) serviceTransport;

                // For direct app connections, the service link's appConnInfo is returned to the
                // client as a response header; the map is created on demand with room for one
                // entry.
                if (clientTransport.directAppConn) {
                    String connInfo = serviceLink.appConnInfo;
                    if (clientTransport.responseHeaders == null) {
                        clientTransport.responseHeaders = new HashMap<String, String>(1);
                    }
                    clientTransport.responseHeaders.put("x-amzn-app-conn-info", connInfo);
                }
            }

            try {
                // Two bridges, one per direction, share the same pair of transports; the task
                // names carry the connection id.
                executor.submit(
                        "Ext-Svc:" + clientTransport.connectionId,
                        new TransportBridge(
                            clientTransport,
                            serviceTransport,
                            new StringBuilder("External->Service Connection Id: ").append(clientTransport.connectionId).toString()
                        )
                );

                executor.submit(
                        "Svc-Ext:" + clientTransport.connectionId,
                        new TransportBridge(
                                serviceTransport,
                                clientTransport,
                                new StringBuilder("Service->External Connection Id: ").append(clientTransport.connectionId).toString()
                        )
                );

                // The associated pair is opened and bridged one way only, client to service, and
                // only when both ends exist.
                if (clientAssociatedTransport != null && clientTransport.associatedTransport != null) {
                    clientAssociatedTransport.open();
                    executor.submit(
                            "Assoc-Svc:" + clientTransport.connectionId,
                            new TransportBridge(
                                    clientTransport.associatedTransport,
                                    clientAssociatedTransport,
                                    "External(Associated)->Service"
                            )
                    );
                }
            } catch (RejectedExecutionException rejectedExecutionException) {
                PlatformLog.error(logPrefix,
                        new StringBuilder("Transport bridge thread pool full. Connection Id: ")
                                .append(clientTransport.connectionId)
                                .append(" Cannot execute connection :")
                                .append(rejectedExecutionException.getMessage())
                                .toString(), null);
                // run() turns 1001 into response code 500 and then closes both transports.
                throw new ConnectionException(1001);
            }
        }

        /**
         * Returns a transport to the running service sid. A known local service that is not
         * reserved, not a system id and not yet running is launched first, and the caller waits up
         * to defaultTimeoutMillis for it to appear in serviceRecords. The labeled block lets the
         * already-running case skip the wait with break launch. Throws on a launch timeout, and
         * sets 404 when no transport is available afterwards.
         */
        public final ConnectionTransport startService(WhisperLinkTransport clientTransport, String sid, int connectionMode) throws StreamException, InterruptedException {
            RegistrarService registrar = ThreadPoolServiceRouter.this.registrar;
            long timeoutMillis = defaultTimeoutMillis;
            AppEntry entry = registrar.localServices.get(sid);
            boolean isReservedService = registrar.reservedServices.containsKey(sid);

            launch:
            {
                // No local entry means nothing to launch here. The transport lookup below still
                // runs; for an ordinary sid an error is logged first.
                if (entry == null) {
                    if (!isReservedService && !CommonUtils.isSystemSid(sid)) {
                        PlatformLog.error("RegistrarService",
                                new StringBuilder("Expected startAndWait to launch a service, service not found for: ").append(sid).toString(), null);
                    }
                } else if (!isReservedService && !CommonUtils.isSystemSid(sid)) {
                    // Only non-reserved, non-system SIDs are launched here
                    synchronized (entry) {
                        // Checked while holding entry's monitor, so two handlers for the same sid do
                        // not both launch it.
                        if (registrar.serviceRecords.containsKey(sid)) {
                            PlatformLog.debug("RegistrarService",
                                    new StringBuilder().append(sid).append(" is already running. Not starting it again.").toString(), null);
                            break launch;
                        }
                        // Lock order is entry, then activeServiceIds. add() returning false means
                        // another handler already began the launch, and this one only waits.
                        synchronized (registrar.activeServiceIds) {
                            // add() returning true means this handler owns the launch and is the
                            // one that calls entry.launch().
                            if (registrar.activeServiceIds.add(sid)) {
                                entry.launch();
                            } else {
                                PlatformLog.debug("RegistrarService",
                                        new StringBuilder().append(sid).append(" is already being started. Waiting for it to start.").toString(), null);
                            }
                        }

                        PlatformLog.Metrics.Scope scope = PlatformLog.newScope();
                        try {
                            // Elapsed time is subtracted after each wait because wait may return
                            // early. Example: with a timeout of 30000, a first wait returning
                            // after 12000 leaves 18000; a second wait of 18000 brings it to 0 and
                            // the loop stops.
                            long startTime = System.currentTimeMillis();
                            PlatformLog.metric(scope, new StringBuilder("SERVICE_LAUNCH_TIME_").append(sid).toString(), PlatformLog.Metrics.CounterMetric.START_TIMER, 0.0);
                            long remaining = timeoutMillis;
                            // The remaining <= timeoutMillis check also ends the loop if a
                            // backward clock step made diff negative and pushed remaining above
                            // the limit.
                            while (remaining > 0 && remaining <= timeoutMillis && !registrar.serviceRecords.containsKey(sid)) {
                                PlatformLog.debug("RegistrarService",
                                        new StringBuilder("Waiting on service ").append(sid).append(" to launch").toString(), null);
                                // wait releases entry's monitor while blocked. The loop re-checks
                                // serviceRecords because wait can return before the service is up.
                                entry.wait(remaining);
                                long now = System.currentTimeMillis();
                                long diff = now - startTime;
                                remaining -= diff;
                                PlatformLog.debug("RegistrarService",
                                        new StringBuilder("diff=").append(diff).append(", remaining timeout=").append(remaining).toString(), null);
                                // startTime moves to now so the next diff measures only the next
                                // wait.
                                startTime = now;
                            }

                            // On timeout, the launch timer is dropped, the timeout is counted, and
                            // the connection fails with a StreamException that run() handles like
                            // any other.
                            if (!registrar.serviceRecords.containsKey(sid)) {
                                String metricName = new StringBuilder("SERVICE_LAUNCH_TIME_").append(sid).toString();
                                PlatformLog.metric(scope, metricName, PlatformLog.Metrics.CounterMetric.REMOVE_TIMER, 0.0);
                                metricName = new StringBuilder("SERVICE_LAUNCH_TIMED_OUT_").append(sid).toString();
                                PlatformLog.metric(scope, metricName, PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
                                PlatformLog.error("RegistrarService",
                                        new StringBuilder().append(sid).append(" timed out trying to launch.").toString(), null);
                                throw new StreamException(new StringBuilder().append(sid).append(" timed out trying to launch.").toString());
                            }
                            String metricName = new StringBuilder("SERVICE_LAUNCH_TIME_").append(sid).toString();
                            PlatformLog.metric(scope, metricName, PlatformLog.Metrics.CounterMetric.STOP_TIMER, 0.0);
                            PlatformLog.debug("RegistrarService",
                                    new StringBuilder().append(sid).append(" successfully launched, continuing").toString(), null);
                        } finally {
                            // The sid is removed from activeServiceIds on success and on timeout
                            // alike, so a later connection can start a new launch.
                            PlatformLog.metric(scope, null, PlatformLog.Metrics.CounterMetric.RECORD, 0.0);
                            synchronized (registrar.activeServiceIds) {
                                registrar.activeServiceIds.remove(sid);
                            }
                        }
                    }

                    PlatformLog.debug("RegistrarService",
                            new StringBuilder().append("Service ").append(sid).append(" has launched, continuing to process connection").toString(), null);
                } else {
                    PlatformLog.error("RegistrarService",
                            new StringBuilder("Bad SID found attempting to start system service: ").append(sid).toString(), null);
                }
            }

            // Shared end for all branches: a missing transport gives 404.
            ConnectionTransport serviceTransport = registrar.getServiceTransport(sid);
            if (serviceTransport != null) {
                return serviceTransport;
            }

            PlatformLog.warning(logPrefix,
                    new StringBuilder().append("Service is null: ").append(sid).toString(), null);
            clientTransport.responseCode = 404;
            throw new StreamException(new StringBuilder("No running service found for connection, sid=").append(sid).toString());
        }

        /**
         * Callbacks are never launched. Without a live transport, the stale record is dropped from
         * serviceRecords and from the local device's entry in deviceRegistry, and the client gets
         * 404.
         */
        public final ConnectionTransport lookupCallback(WhisperLinkTransport clientTransport, String sid, int connectionMode) throws StreamException {
            ConnectionTransport serviceTransport = registrar.getServiceTransport(sid);
            if (serviceTransport != null) {
                return serviceTransport;
            }
            registrar.serviceRecords.remove(sid);
            registrar.deviceRegistry.removeService(CommonUtils.getLocalUuid(), sid);
            clientTransport.responseCode = 404;
            throw new StreamException(new StringBuilder("No running callback found for connection, sid=").append(sid).toString());
        }

        /**
         * Finds the ServiceInfo for sid, first in the local device's registry entry, then among
         * registered services, else in a placeholder whose sid is "SERVICE_UNKNOWN". It then
         * applies the access checks in order, each setting a response code before throwing: an
         * unknown peer under symmetric discovery gets 505, LOCAL_ONLY gets 404, a security
         * mismatch gets 404, and a refused direct app connection gets 506.
         */
        public final ServiceInfo resolveService(String sid, WhisperLinkTransport clientTransport) throws StreamException {
            ServiceInfo service = registrar.deviceRegistry.getService(CommonUtils.getLocalUuid(), sid);
            if (service == null) {
                service = registrar.registeredServices.get(sid);
            }
            if (service == null) {
                service = new ServiceInfo();
                service.sid = "SERVICE_UNKNOWN";
            }

            // On the incoming transport, localDevice describes the connecting peer; run() logs it
            // as the source device.
            DeviceInfo peerDevice = clientTransport.localDevice;
            String peerDeviceId = peerDevice.uuid;

            boolean symmetric = CommonUtils.hasFlag(service.flags, Condition.SYMMETRIC_DISCOVERY);
            PlatformLog.debug(logPrefix,
                    new StringBuilder().append("Service: ").append(service.sid).append(" requires symmetric discovery=").append(symmetric).toString(), null);

            // Under symmetric discovery the peer must already be known to this device.
            if (symmetric && CommonUtils.findDevice(peerDeviceId) == null) {
                clientTransport.responseCode = 505;
                throw new StreamException(new StringBuilder("Incoming connection is from unknown device=").append(peerDeviceId).toString());
            }

            if (CommonUtils.hasFlag(service.accessLevel, DeviceFlag.LOCAL_ONLY)) {
                clientTransport.responseCode = 404;
                throw new StreamException(new StringBuilder("Local service ")
                        .append(sid)
                        .append(" can't be executed from remote device!")
                        .toString());
            }

            boolean isSecureService = CommonUtils.hasFlag(service.security, Capability.SECURE);
            // A mismatch in either direction is refused: a secure service on a plain channel and a
            // plain service on a secure channel both get 404.
            if (isSecureService != secure) {
                clientTransport.responseCode = 404;
                throw new StreamException(new StringBuilder("This service requires a secure connection.").toString());
            }

            // Checked only when the client asked for a direct app connection.
            if (clientTransport.directAppConn) {
                boolean directCapable = CommonUtils.hasFlag(service.flags, Condition.DIRECT_APP_CONNECTION);
                if (!directCapable) {
                    clientTransport.responseCode = 506;
                    throw new StreamException(new StringBuilder("Service does not allow direct application connection").toString());
                }
            }

            return service;
        }
    }

    /**
     * Runs the accept loop on the calling thread until stop() or a server socket failure.
     * Precondition: the router is not stopped and a server transport is set; otherwise the
     * transport is closed and IllegalStateException is thrown. Checked exceptions leave undeclared
     * through sneakyThrow.
     */
    public void serve() {
        try {
            PlatformLog.Metrics.CounterMetric counterMetric = PlatformLog.Metrics.CounterMetric.COUNTER;
            PlatformLog.Metrics.CounterMetric recordMetric = PlatformLog.Metrics.CounterMetric.RECORD;

            if (this.stopped.get() || this.serverTransport == null) {
                closeTransport();
                throw new IllegalStateException(
                        new StringBuilder("Fail to serve the thread pool, stopped=")
                                .append(this.stopped.get())
                                .append(", serverTransport=")
                                .append(this.serverTransport)
                                .toString());
            }

            try {
                PlatformLog.info(this.logPrefix, new StringBuilder("Starting to listen on :")
                        .append(this.channelName)
                        .append(": isSecure :")
                        .append(this.secure).toString(), null);
                // A listen failure closes the server transport and is rethrown wrapped.
                this.serverTransport.listen();
            } catch (StreamException streamException) {
                closeTransport();
                throw new StreamException(new StringBuilder().append("Error occurred during listening").toString(), streamException);
            }

            // Scope for accept-level error counters, recorded once when the loop ends by any path.
            PlatformLog.Metrics.Scope outerScope = PlatformLog.newScope();
            try {
                ConnectionTransport clientTransport = null;
                while (!this.stopped.get()) {

                    // A ConnectionException during accept is counted and skipped; code 699 is
                    // logged at debug only.
                    try {
                        clientTransport = this.serverTransport.accept();
                        PlatformLog.info(this.logPrefix, new StringBuilder("Accepted connection on :")
                                .append(this.channelName)
                                .append(": isSecure :")
                                .append(this.secure)
                                .append(": client :")
                                .append(clientTransport).toString(), null);
                    } catch (ConnectionException connectionException) {
                        String metricName = String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_",
                                connectionException.code, this.channelName);
                        PlatformLog.metric(outerScope, metricName, counterMetric, 1.0);

                        PlatformLog.info(this.logPrefix, new StringBuilder("Incoming connection exception. Code: ")
                                .append(connectionException.code)
                                .append(" in ")
                                .append(this.channelName)
                                .append(": is secure? ").append(this.secure).toString(), null
                        );

                        if (connectionException.code == 699) {
                            PlatformLog.debug(this.logPrefix, "Remote side closed prematurely. Ignoring exception.", null);
                        } else {
                            PlatformLog.warning(this.logPrefix, "Incoming connection failed: ", connectionException);
                        }

                        continue;
                    } catch (StreamException streamException) {
                        String metricName = String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                                streamException.type, this.channelName);
                        PlatformLog.metric(outerScope, metricName, counterMetric, 1.0);
                        PlatformLog.info(this.logPrefix, new StringBuilder("Incoming connection failed during accept :").append(streamException.type).toString(), streamException);

                        // Type 6 ends serving by rethrowing; any other type skips to the next
                        // accept.
                        if (streamException.type == 6) {
                            PlatformLog.info(this.logPrefix, "Server Socket exception. Exiting accept()", null);
                            throw streamException;
                        }
                        continue;
                    }

                    // stop() may have run while accept was blocked. The accepted connection is
                    // then closed and serve returns, which skips the drain below.
                    if (this.stopped.get()) {
                        if (clientTransport.isOpen()) {
                            clientTransport.close();
                        }
                        return;
                    } else {
                        PlatformLog.Metrics.Scope scope;
                        String metricName = null;
                        // A fresh scope for each connection; from here on the ConnectionHandler
                        // owns it.
                        scope = PlatformLog.newScope();

                        try {
                            metricName = ThreadPoolServiceRouter.metricName(clientTransport,
                                    "SERVER_CONNECTION_SETUP_TIME_");
                            // The setup timer starts at accept, and ConnectionHandler.run stops or
                            // removes it under the same key.
                            PlatformLog.metric(scope, metricName, PlatformLog.Metrics.CounterMetric.START_TIMER, 0.0);
                            String acceptMetric = ThreadPoolServiceRouter.metricName(clientTransport,
                                    "ROUTER_ACCEPT_");
                            PlatformLog.metric(scope, acceptMetric, counterMetric, 1.0);

                            ConnectionHandler connectionHandler = new ConnectionHandler(clientTransport);
                            // Each handler gets its own scope, recorded when it ends.
                            connectionHandler.metrics = scope;
                            NamedTaskRunner.execute(this.logPrefix + connIdTag(clientTransport), connectionHandler);
                        } catch (RejectedExecutionException rejectedExecutionException) {
                            // On rejection no handler exists, so this thread removes the timer and
                            // records the scope itself.
                            PlatformLog.metric(scope, metricName, PlatformLog.Metrics.CounterMetric.REMOVE_TIMER, 0.0);

                            PlatformLog.metric(scope, null, recordMetric, 0.0);

                            PlatformLog.error(this.logPrefix, "Execution Rejected, this should not be possible if shutdowns are called correctly", rejectedExecutionException);

                            // notify client without attempting to forward the packet
                            if (clientTransport instanceof WhisperLinkTransport) {
                                // Gateway Timeout
                                ((WhisperLinkTransport) clientTransport).responseCode = 504;
                            }
                            // Closed only if still open, after 504 has been set on a link
                            // transport.
                            if (clientTransport.isOpen()) {
                                clientTransport.close();
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // Logged and rethrown; the finally block still records outerScope, and sneakyThrow
                // passes the exception out.
                PlatformLog.warning(this.logPrefix, "Exception while Serving...", exception);
                throw exception;
            } finally {
                try {
                    // A metrics failure is logged instead of replacing the exception in flight.
                    PlatformLog.metric(outerScope, null, recordMetric, 0.0);
                } catch (Exception exception) {
                    PlatformLog.error(this.logPrefix, "Metrics bug", exception);
                }
            }

            // The drain runs only when the loop ends through its stopped check; the early return
            // and exceptions skip it.
            if (this.needsDrain) {
                executor.awaitTermination(2000L, 5000L);
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw only lets the method end without a return path.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * compareAndSet lets only the first call close the server transport; later calls just log.
     */
    public void stop() {
        if (this.stopped.compareAndSet(false, true)) {
            PlatformLog.debug(this.logPrefix, new StringBuilder("stop(), secure=").append(this.secure).toString(), null);
            closeTransport();
        } else {
            PlatformLog.debug(this.logPrefix, new StringBuilder("stop(), server socket already closed, secure=").append(this.secure).toString(), null);
        }
    }

    /**
     * Closes the server transport if one is set, without changing stopped; serve also uses it on
     * its failure paths.
     */
    public final void closeTransport() {
        if (this.serverTransport != null) {
            PlatformLog.debug(this.logPrefix, new StringBuilder("Server socket stopping :")
                    .append(this.channelName)
                    .append(": is secure? :")
                    .append(this.secure)
                    .toString(), null);
            this.serverTransport.close();
        } else {
            PlatformLog.debug(this.logPrefix, new StringBuilder("Server socket null when stopping :")
                    .append(this.channelName)
                    .append(": is secure? :")
                    .append(this.secure)
                    .toString(), null);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any Throwable is thrown as it is, whatever T is
        // inferred to be.
        throw (T) thrown;
    }

}
