/*
 * Wraps a lower-level ConnectionTransport and runs an HTTP/1.0-style handshake over it before any
 * payload moves. A client opening the connection writes a POST request line and name:value header
 * lines describing its device, target service, channel, keys and options, then reads the status
 * line and headers the server sends back. A server reads and validates those request headers,
 * authorizes the caller, verifies the service locally and answers with a status line. Two shared
 * flags record whether the request has been answered and whether the reply has been read, so a
 * server's success reply goes out on its first write or flush, and a client's reply is consumed
 * before any payload is read. Outgoing payload is gathered in a small locked buffer, and an
 * optional associated transport named in the request and described in the reply is opened and
 * closed along with this one.
 */
package com.talvalia;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhisperLinkTransport extends DelegatingStream {


    /**
     * Shared by all instances; used only to draw the connection id, a value from 0 to 8191.
     */
    public static Random random = new Random();

    /**
     * Never null after construction: a placeholder is created when none is given, and on the
     * server its sid is set from the request.
     */
    public ServiceInfo service;

    /**
     * On the client this describes the device sent in the request headers; on the server
     * readServerHeaders fills its uuid, name, type and version from the caller's headers, so it
     * then describes the remote caller.
     */
    public DeviceInfo localDevice;

    /**
     * Built lazily and cached by assembleDevice.
     */
    public DeviceInfo assembledDevice;

    public DeviceInfo remoteDevice;

    /**
     * On the client, the headers parsed from the server's reply; on the server, extra headers sent
     * with the status line, filled only for an associated transport.
     */
    public Map<String, String> responseHeaders;

    public boolean client;

    public ConnectionAuthorizer authorizer;

    /**
     * True until the reply headers have been handled; readClientResponse clears it on its first
     * pass so the reply is parsed once, and readServerHeaders clears it on a server.
     */
    public boolean readPending;

    /**
     * True while the server's status line is still to be sent: sendResponseHeaders clears it on
     * its first call and sets it back only when that write found the peer disconnected.
     */
    public boolean responseSent;

    public StringBuilder requestBuilder;

    /**
     * -1 until chosen; sendResponseHeaders turns -1 into 200.
     */
    public int responseCode;

    /**
     * Decides whether channel name and public keys are taken from incoming headers, and whether
     * authToken is fetched at construction and reused during validation.
     */
    public boolean isRemote;

    public Protocol protocol;

    public ConnectionListener listener;

    public String protocolName;

    /**
     * Set only once the handshake in openConnection has succeeded; isOpen also requires the
     * delegate to be open.
     */
    public AtomicBoolean open = new AtomicBoolean();

    /* Buffer options */
    private final static int MAX_BUFFER_SIZE = 1470;

    /**
     * Guards writeBuffer and bufferedCount in write and flushBuffer.
     */
    public final Object bufferLock = new Object();

    /**
     * Number of bytes at the start of writeBuffer not yet passed to the delegate; stays between 0
     * and 1470.
     */
    public int bufferedCount;

    /**
     * Replaced with a new array each time flushBuffer empties it.
     */
    public byte[] writeBuffer;

    /**
     * Random on the client and sent in the request; a server replaces it with the value from the
     * request headers, which is null if the header is absent.
     */
    public String connectionId;

    public String channelName;

    /**
     * On the client the platform name, sent as the client app id header; on the server replaced by
     * that header's value.
     */
    public String localAppId;

    @Override
    public String getAppId() {
        return localAppId;
    }

    public String localPubKey;
    public String remotePubKey;

    public String serviceHash;
    /**
     * Sent as a decimal string; if the server cannot parse it, it drops the four related
     * connection-info fields.
     */
    public int connectionVersion;
    public String connectionMetadata;

    /* Direct app connection */
    public boolean directAppConn;
    public String appConnInfo;

    /* Associated transport */
    public String assocTransId;
    public ConnectionTransport associatedTransport;

    /* Server Timeout */
    public int serverReadTimeout = -1;
    public String accountHint;
    public String deviceType;
    /**
     * Result of validateHeaders on the server; 0 unless an earlier stored value is returned again.
     */
    public int validatedResult;
    /**
     * Opaque token from the external server service; null when the platform lacks that service,
     * the transport is remote, or fetching it failed.
     */
    public Object authToken;

    /**
     * Stores the arguments and sets the handshake state to its start: reply not yet read, status
     * line not yet sent, not open, no response code, empty buffer. The delegate is not opened
     * here; openConnection does that.
     */
    public WhisperLinkTransport(ConnectionTransport delegate,
                                 String assocTransId,
                                 ServiceInfo service,
                                 DeviceInfo localDevice,
                                 DeviceInfo remoteDevice,
                                 boolean client,
                                 ConnectionAuthorizer authorizer,
                                 ConnectionListener listener,
                                 String channelName,
                                 String protocolName,
                                 boolean isRemote,
                                 String serviceHash,
                                 int connectionVersion,
                                 String connectionMetadata,
                                 String accountHint,
                                 String deviceType) {
        super(delegate);
        this.assocTransId = assocTransId;
        this.service = service;
        if (service == null) {
            // Placeholder so later code can read and set service.sid without a null check; its
            // version is -1.
            this.service = new ServiceInfo(null, null, 0, 0, 0, (short) -1);
        }
        this.protocolName = protocolName;
        this.protocol = null;
        this.localDevice = localDevice;
        if(localDevice == null)
            this.localDevice = new DeviceInfo();
        if (client) {
            // The client reports the platform name as its app id; a server takes the app id from
            // the request instead.
            localAppId = PlatformManager.peekInstance().getPlatformName();
        }
        this.remoteDevice = remoteDevice;
        this.delegate = delegate;
        this.client = client;
        this.authorizer = authorizer;
        this.listener = listener;
        this.channelName = channelName;
        this.readPending = true;
        this.responseSent = true;
        this.responseHeaders = null;
        this.requestBuilder = null;
        this.open.set(false);
        this.responseCode = -1;
        this.isRemote = isRemote;
        this.writeBuffer = new byte[MAX_BUFFER_SIZE];
        this.bufferedCount = 0;
        // Decimal string of a random value from 0 to 8191; the server adopts the id it receives,
        // so both ends log the same value.
        this.connectionId = Integer.toString(random.nextInt(8192));
        this.serviceHash = serviceHash;
        this.connectionVersion = connectionVersion;
        this.connectionMetadata = connectionMetadata;
        this.accountHint = accountHint;
        this.deviceType = deviceType;
        this.validatedResult = 0;
        this.assembledDevice = null;
        // Only non-remote connections ask the external server for a token up front; a failure is
        // logged and leaves authToken null, which writeRequestHeaders then treats as having no
        // extra headers.
        if (!isRemote && PlatformManager.peekInstance().hasService(ExternalServer.class)) {
            ExternalServer externalServer = PlatformManager.peekInstance().getService(ExternalServer.class);
            try {
                this.authToken = externalServer.getAuthToken(remoteDevice,this.service, delegate);
            } catch (StreamException e) {
                PlatformLog.error("TWhisperLinkTransport", "Error getting authToken", e);
            }
        }
        PlatformLog.debug("TWhisperLinkTransport", "Created TWhisperLinkTransport.  Token?" + Boolean.toString(authToken != null), null);
    }

    /**
     * Reads the reply status line and headers straight from the base transport; another instance
     * of this class as delegate is refused.
     */
    public final String readResponseHeaders() throws ServerException {
        if (delegate instanceof WhisperLinkTransport) {
            throw new ServerException("Must use base layer transport for reading and writing response headers");
        }
        ResponseReader responseReader = new ResponseReader(delegate);
        return responseReader.readRequest();
    }

    /**
     * Server half of the handshake: reads the request, checks and authorizes it, records the
     * caller, and prepares any protocol and associated transport. Each rejection sets responseCode
     * and sends the status line before throwing, so the client's readClientResponse maps the same
     * code through errorForCode, for example 400 to 650, 401 to 1005 and 501 to 605. On success
     * responseCode is 200 but nothing is written yet; the first write or flush sends it.
     */
    public void readServerHeaders() throws StreamException {
        String headers = null;
        HashMap<String, String> headerMap = new HashMap<String, String>(10);
        String svcid = null;
        String devuuid = null;
        String devName = null;
        String devType = null;
        String devVersion = null;
        String channel = null;
        String protocol = null;
        String assocTransId = null;
        String locPubKey = null;
        String remPubKey = null;
        String appConn = null;
        String serverReadTimeoutStr = null;
        try {
            // Clearing readPending here makes a later read on this server transport skip
            // readClientResponse's parsing.
            headers = readRequestHeaders();
            readPending = false;
        } catch (ResponseReadException ex) {
            // Malformed request: 400 is answered before failing so the client still receives a
            // status line.
            responseCode = 400;
            sendResponseHeaders();
            throw new StreamException(ex);
        } catch (StreamException ex) {
            if (ex.type == 5) {
                throw new ConnectionException(699,
                        "Remote side has terminated connection prematurely");
            } else {
                throw new StreamException(ex);
            }
        } catch (ServerException ex) {
            throw new StreamException(ex);
        }
        // The request must start with this 18-character prefix; without it no header is parsed,
        // the required fields stay null and the request is rejected with 400 below.
        int headerStartIndex = headers.indexOf("POST /whisperlink ");

        if (headerStartIndex != -1) {
            // Skips the prefix: a request starting at index 0 gives 18, where the protocol version
            // text begins.
            int headerStartLine = headerStartIndex + 18;
            if (headerStartLine != -1) {
                // The header block begins after the CRLF that ends the request line.
                int headerStart = headers.indexOf("\r\n", headerStartLine);
                if (headerStart == (-1)) {
                    throw new ConnectionException(604, "Invalid header format.");
                }
                headerStart += 2;
                parseHeaders(headerMap, headerStart, headers);
                // Adopting the client's id lets both sides log the same connection id.
                connectionId = headerMap.get("x-amzn-connection-id");
                PlatformLog.info("TWhisperLinkTransport",
                        String.format(
                                "Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s",
                                headerMap.get("x-amzn-dev-uuid"), headerMap.get("x-amzn-svc-uuid"), connectionId,
                                headerMap.get("x-amzn-channel")), null);
                try {
                    // Any validation failure is answered with 401 and then rethrown unchanged.
                    validatedResult = validateHeaders(headerMap);
                } catch (Exception e) {
                    PlatformLog.warning("TWhisperLinkTransport",
                            "Exception validating headers:", e);
                    responseCode = 401;
                    sendResponseHeaders();
                    throw e;
                }
                svcid = headerMap.get("x-amzn-svc-uuid");
                devName = headerMap.get("x-amzn-dev-name");
                devuuid = headerMap.get("x-amzn-dev-uuid");
                devType = headerMap.get("x-amzn-dev-type");
                devVersion = headerMap.get("x-amzn-dev-version");
                localAppId = headerMap.get("x-amzn-cli-app-id");
                channel = headerMap.get("x-amzn-channel");
                locPubKey = headerMap.get("x-amzn-loc-pub-key");
                remPubKey = headerMap.get("x-amzn-rem-pub-key");
                protocol = headerMap.get("x-amzn-protocol");
                assocTransId = headerMap.get("x-amzn-assoc-trans-id");

                serviceHash = headerMap.get("x-amzn-svc-hash");
                connectionMetadata = headerMap.get("x-amzn-connection-metadata");
                accountHint = headerMap.get("x-amzn-account-hint");
                deviceType = headerMap.get("x-amzn-amzn-dev-type");

                appConn = headerMap.get("x-amzn-app-conn");
                String connectionVersionStr = headerMap.get("x-amzn-connection-version");
                serverReadTimeoutStr = headerMap.get("x-amzn-ser-read-timeout");
                // The connection version must parse as an int; otherwise the connection-info
                // values from this request are discarded, which also sends assembleDevice down its
                // older-device path because serviceHash is then null.
                if (connectionVersionStr != null) {
                    try {
                        connectionVersion = Integer.valueOf(connectionVersionStr);
                    } catch (NumberFormatException e) {
                        PlatformLog.error("TWhisperLinkTransport",
                                "Could not parse Connection Info Version. Info from this connection will not be used :" + e.getMessage(), null);
                        serviceHash = null;
                        connectionMetadata = null;
                        accountHint = null;
                        deviceType = null;
                    }
                }
                // Applied only on the server, only when the value is not -1 and only to a
                // socket-based delegate; it sets both the transport's stored read timeout and the
                // socket's SO_TIMEOUT in milliseconds. Unparseable values are logged and ignored.
                if(serverReadTimeoutStr != null) {
                    try {
                        int serverReadTimeout = Integer.valueOf(serverReadTimeoutStr);
                        if (!client && serverReadTimeout != -1 && delegate instanceof SocketTransport) {
                            PlatformLog.info("TWhisperLinkTransport", "Setting the read timeout on server: " + serverReadTimeout, null);
                            SocketTransport socketTransport = (SocketTransport)delegate;
                            socketTransport.readTimeout = serverReadTimeout;
                            try {
                                socketTransport.socket.setSoTimeout(serverReadTimeout);
                            } catch (SocketException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException e) {
                        PlatformLog.warning("TWhisperLinkTransport", "Ignoring invalid serverReadTimeoutStr=" + serverReadTimeoutStr, null);
                        }
                }
            }
        }
        // Validate Headers
        if ((svcid == null) || (devName == null) || (devuuid == null) || (devType == null)) {
            // Service id, device name, uuid and type are all required; any missing one gives 400
            // here and connection error 650 on the client.
            responseCode = 400;
            sendResponseHeaders();
            throw new ConnectionException(650, String.format(
                    "Bad request for Connection Id: %s", connectionId));
        } else {

            PlatformLog.info("TWhisperLinkTransport", "Connection accepted for: "
                    + "sid: " + svcid + " " + "UUID: " + devuuid + " "
                    + "APPID: " + localAppId + " " + "Device Type: " + devType
                    + " Connection Id: " + connectionId + " Channel: " + channel,
                    null);
        }

        // Authorize
        int auth = 200;
        // With no authorizer every caller is accepted as 200.
        if (authorizer != null) {
            auth = authorizer.authorize(svcid, devuuid, devName, devType);
        }
        // Service verification runs only for an authorized caller; its failure is answered with
        // 401.
        if (auth == 200) {
            try {
                verifyService(svcid);
            } catch (Exception e) {
                responseCode = 401;
                sendResponseHeaders();
                throw e;
            }
        }
        // Any authorizer result other than 200 reaches the client as 400, not as the authorizer's
        // own code.
        if (auth != 200) {
            responseCode = 400;
            sendResponseHeaders();
            throw new StreamException(String.format(
                    "Request failed: %d for Connection Id: %s", auth, connectionId));
        } else {
            responseCode = 200;
        }

        // Records the caller in localDevice; the device type and optional version are parsed as
        // decimal integers.
        this.service.sid = svcid;
        this.localDevice.uuid = devuuid;
        this.localDevice.friendlyName = devName;
        this.localDevice.setDeviceType(Integer.parseInt(devType));
        if(devVersion != null) {
            this.localDevice.setVersion(Integer.parseInt(devVersion));
        }
        this.assocTransId = assocTransId;
        // The requested associated channel must resolve to a factory, yield a transport, open, and
        // produce a connection string, or a StreamException is thrown; the transport is closed
        // when no connection string is returned.
        if(assocTransId != null) { //Cool. Let's create the transport
            ChannelFactory f = PlatformManager.peekInstance().getExternalChannel(assocTransId);
            if(f != null) {
                TransportOptions.Builder tb = new TransportOptions.Builder();
                tb.connectTimeout = 0;
                tb.readTimeout = 0;
                ConnectionTransport transport = f.createTransport(tb.build());
                if(transport != null) {
                    transport.open();
                    String pathInfo = f.getConnectionString(transport);
                    if(pathInfo != null) {
                        associatedTransport = transport;
                        PlatformLog.info("TWhisperLinkTransport", "Associated transport requested :" + assocTransId + ". Associated transport :"
                                + associatedTransport + ": string :" + pathInfo, null);
                        // A non-empty connection string goes back to the client in the reply
                        // headers, where readClientResponse parses it into a route.
                        if(!CommonUtils.isNullOrEmpty(pathInfo)) {
                            if(responseHeaders == null) {
                                responseHeaders = new HashMap<String, String>(1);
                            }
                            responseHeaders.put("x-amzn-assoc-trans-port", pathInfo);
                        }
                    } else {
                        transport.close();
                        throw new StreamException("Could not create connection info for channel :" + assocTransId);
                    }
                } else {
                    throw new StreamException("Could not create transport for channel :" + assocTransId);
                }
            } else {
                throw new StreamException("Could not find factory for channel :" + assocTransId);
            }
        }
        // A named protocol is built over this transport; an unknown name is answered with 501 and
        // fails with 605.
        if (protocol != null) {
            protocolName = protocol;
            this.protocol = CommonUtils.newProtocol(protocol, this);
            if (this.protocol == null) {
                responseCode = 501;
                sendResponseHeaders();
                throw new ConnectionException(
                        605,
                        "Unsupported Protocol: " + protocolName);
            }
        }
        // Channel name and public keys are taken from the request only for remote connections, and
        // the keys only as a pair of non-empty values.
        if (isRemote) {
            if(!CommonUtils.isNullOrEmpty(channel)) {
                channelName = channel;
            }
            if (!CommonUtils.isNullOrEmpty(locPubKey) && !CommonUtils.isNullOrEmpty(remPubKey)) {
                this.localPubKey = locPubKey;
                this.remotePubKey = remPubKey;
            }
        }
        // Any value other than "true", ignoring case, sets directAppConn to false.
        if (appConn != null) {
            this.directAppConn = Boolean.parseBoolean(appConn);
        }
    }

    /**
     * Checks the required ids and the optional service version, then, on platforms with an
     * external server service, validates the credential token. Returns 0, or the stored
     * validatedResult when a non-remote transport already holds a token; throws
     * ConnectionException 602, 603 or 601, or TokenRejectedException when the token check gives
     * null.
     */
    public int validateHeaders(HashMap<String, String> headerMap) throws StreamException {
        String svcid = headerMap.get("x-amzn-svc-uuid");
        if (svcid == null) {
            throw new ConnectionException(602,"Invalid ServiceID in header");
        }
        String devUuid = headerMap.get("x-amzn-dev-uuid");
        if (devUuid == null) {
            throw new ConnectionException(603,"Invalid Device UUID in header");
        }
        if (headerMap.containsKey("x-amzn-svc-version")) {
            String version = headerMap.get("x-amzn-svc-version");
            // The version must fit a short, so "70000" is rejected just like non-numeric text.
            try {
                Short.valueOf(version);
            } catch (NumberFormatException ex) {
                throw new ConnectionException(601,"Invalid version in header");
            }
        }
        //On the server side the channel name is taken from the header
        String channel = headerMap.get("x-amzn-channel");
        // Set here as well so the token check below already sees the channel from the request.
        if ((!CommonUtils.isNullOrEmpty(channel)) && isRemote) {
            channelName = channel;
        }
        PlatformLog.debug("TWhisperLinkTransport", "validateHeaders channel:" + channelName + ";delegate:" +delegate, null);
        if (PlatformManager.peekInstance().hasService(ExternalServer.class)) {
            // Server that already has a token: reuse the earlier result
            if(authToken != null && !isRemote) {
                return validatedResult;
            }
            ExternalServer externalServer = PlatformManager.peekInstance().getService(ExternalServer.class);
            Object credToken = externalServer.extractToken(headerMap);
            // A token carried in the request headers takes precedence over the one fetched at
            // construction.
            Object tokenToUse = (credToken != null ? credToken : authToken);
            Object cookie = externalServer.checkToken(delegate, tokenToUse,channelName,headerMap);
            if (cookie == null) {
                PlatformLog.metric(null, "TOKEN_VALIDATION_RESULT_NULL", PlatformLog.Metrics.CounterMetric.COUNTER, 1.0);
                PlatformLog.warning("TWhisperLinkTransport", "checkToken returned null result. Responding back with UNAUTHORIZED failure.", null);
                throw new TokenRejectedException("checkToken returns null result");
            }
            // A valid token gives the same result as a platform without ExternalServer.
            return 0;
        }
        return 0;
    }

    /**
     * Throws when the service's security flags demand encryption; used for the client's target
     * service before sending, and for the matched local service on the server.
     */
    public final void checkEncryption(ServiceInfo service) throws StreamException {
        if (CommonUtils.requiresEncryption(service.security)) {
            throw new StreamException(
                    "Cannot allow service requiring encryption over unsecure port.  Service:" + service.sid);
        }
    }

    /**
     * Does nothing unless isOpen; a flush failure is only logged, and the associated transport and
     * delegate are closed in the finally block whatever the flush did.
     */
    @Override
    public void close() {
        if (!isOpen()) {
            return;
        }
        try {
            flush();
        } catch (StreamException e) {
            PlatformLog.error("TWhisperLinkTransport", "Exception when flushing", e);
        } finally {
            if (associatedTransport != null) {
                associatedTransport.close();
            }
            delegate.close();
        }

        PlatformLog.info("TWhisperLinkTransport",
                String.format("Closing connection for Service: %s on Device %s isClient: %s Connection Id: %s Channel: %s"
                ,service.sid,
                ((remoteDevice == null) ? "null" : remoteDevice.uuid),
                        client, connectionId, channelName), null);
    }

    /**
     * On a server, the pending status line goes out first; if that write found the peer gone,
     * sendResponseHeaders returns false and the payload is dropped without error. Small writes are
     * gathered in the 1470-byte buffer: with 1000 bytes buffered, a 600-byte write flushes the
     * 1000 first and then buffers the 600, while a 2000-byte write flushes the buffer and goes
     * straight to the delegate, keeping byte order.
     */
    @Override
    public void write(byte[] buf, int off, int len) throws StreamException {
        // A transport that is not open is only logged; the write still proceeds.
        if (!isOpen()) {
            PlatformLog.info("TWhisperLinkTransport", "Transport not open, and writing", null);
        }
        if (sendResponseHeaders()) {
            synchronized (bufferLock) {
                if (len > MAX_BUFFER_SIZE) {
                    flushBuffer();
                    delegate.write(buf, off, len);
                } else {
                    if (bufferedCount + len > MAX_BUFFER_SIZE) {
                        flushBuffer();
                    }

                    // Will fit or already flushed, write to buffer
                    System.arraycopy(buf, off, writeBuffer, bufferedCount, len);
                    bufferedCount += len;
                }
            }
        }
   }

    /**
     * Appends one name:value line ending in CRLF; a null value adds nothing, and a value
     * containing CRLF is logged and skipped so it cannot start a new header line.
     */
    public void appendHeader(StringBuilder builder, String name,
                                String value) {
       if (value == null) {
           return;
       }

       //Ensure that no one is performing HTTP header injection
       if (value.indexOf("\r\n") != (-1)) {
           PlatformLog.error( "TWhisperLinkTransport",
                    "Attempted inserting invalid header (contains CRLF)- " + name + ":" + value,null);
           return;
       }
       builder.append(name);
       builder.append(":");
       builder.append(value);
       builder.append("\r\n");
   }

    /**
     * Asks the discovery service for the local device's services and succeeds when one has sid s
     * and passes checkEncryption; otherwise throws. The discovery connection is closed in the
     * finally block on both paths.
     */
    public void verifyService(String s) throws StreamException {
        ConnectionManager<DiscoveryService,DiscoveryClient>
                manager = CommonUtils.getDiscoveryConnection();
        try {
            for (ServiceInfo item : manager.getClient().getServicesForDevice(CommonUtils.getLocalDevice(false))) {
                if (s.equals(item.sid)) {
                    checkEncryption(item);
                    return;    // Return Success
                }
            }
        } finally {
            if(manager != null) {
                manager.close();
            }
        }

        throw new StreamException(
                "Verification failed. Service not found:" + s);
    }

    /**
     * Client half of the handshake, done once: the first call parses the reply status and headers
     * and clears readPending, later calls return at once, and on a server it only clears
     * readPending. A status other than 200 becomes the ConnectionException from errorForCode; on
     * 200 the associated transport and direct-connection info are taken from the reply headers.
     */
    public final void readClientResponse() throws StreamException {
        if (!isOpen()) {
            // Requires the open flag, which openConnection sets just before calling this.
            throw new StreamException(1);
        }
        if (readPending) {
            readPending = false;
            if (client) {
                responseHeaders = new HashMap<String, String>();
                String headers = null;
                try {
                    headers = readResponseHeaders();
                } catch (ResponseReadException ex) {
                    PlatformLog.error("TWhisperLinkTransport",
                            "Failed reading response header in HTTP. First byte: "
                                     + ex.firstByte,null);
                    throw new StreamException(ex); // Transport could be in bad state.
                } catch (ConnectionException ex) {
                    throw ex;
                } catch (StreamException ex) {
                    throw ex;
                } catch (ServerException ex) {
                    throw new StreamException(ex);
                }
                // Stays 400 unless a status code is parsed, so a reply not starting with "HTTP/"
                // is treated as 400.
                int responseCode = 400;
                if (headers.startsWith("HTTP/")) {
                    // The status code follows the first space after "HTTP/": for "HTTP/1.0 200
                    // OK\r\n" the space is at index 8, the code spans 9 to 12 and parses to 200.
                    int spaceIndex = headers.indexOf(' ', 5);
                    if (spaceIndex != -1) {
                        int codeStart = spaceIndex + 1;
                        int codeEnd = codeStart;
                        // The status code ends at a space or a line break
                        while (codeEnd < headers.length()) {
                            char ch = headers.charAt(codeEnd);
                            if (ch == ' ' || ch == '\r' || ch == '\n') {
                                break;
                            }
                            codeEnd++;
                        }
                        boolean codeParsed = true;
                        // If no space or line break ends the code, nothing is parsed here, and the
                        // CRLF search below then fails with 604 because the reply has no line
                        // break after the space.
                        if (codeEnd < headers.length()) {
                            try {
                                int parsedCode = Integer.parseInt(headers.substring(codeStart, codeEnd));
                                if (parsedCode == -1) {
                                    PlatformLog.error("TWhisperLinkTransport",
                                            "Invalid response code in response header.",null);
                                } else {
                                    responseCode = parsedCode;
                                }
                            } catch (NumberFormatException e) {
                                PlatformLog.error("TWhisperLinkTransport",
                                        "Failed to parse int!! :" + headers.substring(codeStart, codeEnd), null);
                                // An unparseable code keeps 400 and skips header parsing, so the
                                // caller gets error 650.
                                codeParsed = false;
                            }
                        }
                        if (codeParsed) {
                            // Headers start after the CRLF that ends the status line.
                            int pos = headers.indexOf("\r\n", spaceIndex);
                            if (pos == -1) {
                                throw new ConnectionException(
                                        604, "Invalid header format.");
                            }
                            pos += 2;
                            parseHeaders(responseHeaders, pos, headers);
                        }
                    }
                }

                this.responseCode = responseCode;
                PlatformLog.debug("TWhisperLinkTransport", "First read of Client. Resp=" +this.responseCode+ ", remote?" + (delegate instanceof SocketTransport) , null);
                // Any non-200 status ends the handshake with the mapped error before an associated
                // transport is set up.
                if (this.responseCode != 200) {
                    throw errorForCode(this.responseCode);
                }
                // Only when this client asked for an associated transport: the server's connection
                // string is parsed into a route for a new transport, which openConnection opens
                // after this returns. An empty or absent string leaves associatedTransport null
                // without error.
                if(assocTransId != null) {
                   String portInfo = responseHeaders.get("x-amzn-assoc-trans-port");
                   if(!CommonUtils.isNullOrEmpty(portInfo)) {
                       ChannelFactory f = PlatformManager.peekInstance().getExternalChannel(assocTransId);
                       if(f != null) {
                           Route r = f.parseRoute(portInfo);
                           PlatformLog.debug("TTransportManager", "Route obtained from channel :" + assocTransId + " is :" + r, null);
                           TransportOptions.Builder tb = new TransportOptions.Builder();
                           tb.route = r;
                           tb.connectTimeout = 0;
                           tb.readTimeout = 0;
                           ConnectionTransport transport = f.createTransport(tb.build());
                           if(transport != null) {
                               associatedTransport = transport;
                               PlatformLog.info("TWhisperLinkTransport", "Response associated transport info :" + portInfo + ". Associated transport :"
                                        + associatedTransport, null);
                           } else {
                               throw new StreamException("Could not create transport for channel :" + assocTransId);
                           }
                       } else {
                           throw new StreamException("Could not find factory for channel :" + assocTransId);
                       }
                   }
                }
                // The direct-connection info is kept only when the request asked for it and the
                // reply carries a non-empty value.
                if(directAppConn) {
                    String directConnInfo = responseHeaders.get("x-amzn-app-conn-info");
                    if(!CommonUtils.isNullOrEmpty(directConnInfo)) {
                        appConnInfo = directConnInfo;
                        PlatformLog.info("TWhisperLinkTransport", "Response got for the direct application connection: " +appConnInfo, null);
                    }
                }
            }
        }
    }

   /**
    * Sends the server's status line and response headers once and reports whether payload may
    * follow; clients and repeat calls return true without writing. The line reads "HTTP/1.0 <code>
    * OK" for 200 and "Fail" otherwise, followed by each response header and an empty line.
    * Synchronized so concurrent writers cannot emit it twice.
    */
   public synchronized boolean sendResponseHeaders() throws StreamException {
       if (!responseSent) {
           return true;
       } else {
           responseSent = false;
       }

       if (client) {
           return true;
       }
       // Default to OK when no response code was set
       if (responseCode != -1) {
       } else {
           responseCode = 200;
       }
       StringBuilder builder = new StringBuilder(256);

       builder.append("HTTP/");
       builder.append("1.0");

       builder.append(' ');
       builder.append(responseCode);
       builder.append(' ');
       builder.append((responseCode == 200) ? "OK" :
                                                              "Fail");

       builder.append('\r');
       builder.append('\n');
       if ((responseHeaders == null) || (responseHeaders.size() == 0)) {
       } else {
           for (Map.Entry<String,String> entry : responseHeaders
                                                           .entrySet()) {
               builder.append(entry.getKey());
               builder.append(':');
               builder.append(entry.getValue());
               builder.append('\r');
               builder.append('\n');
           }
       }
       builder.append('\r');
       builder.append('\n');

       try {
           CommonUtils.newStringWriter(delegate).writeString(builder.toString());
           delegate.flush();
       } catch (StreamException e) {
           // For types 0 and 1 the flag is reset so a later call would try again, and returning
           // false tells write and flush to skip the payload; other types propagate.
           if ((e.type != 0) && (e.type
                                                                  != 1)) {
               throw e;
           } else {
               // This happens because client sent a message, but disconected before it received
               // the response
               PlatformLog.debug("TWhisperLinkTransport",
                        "Unable to write accept message back to client. This is a normal condition if client sent a one-way communication and dropped the connection.",null);
               responseSent = true;
               return false;
           }
       } catch (ServerException e) {
           throw new StreamException(e);
       }
       return true;
    }

    /**
     * Builds and sends the client's request line and header block. Null values are skipped by
     * appendHeader, so absent optional fields are simply left out; the protocol header is omitted
     * for null or "bp", which both ends turn into the default protocol. The encryption check and
     * the base-transport check run after the text is built but before anything is written.
     */
    public void writeRequestHeaders() throws ServerException {
       requestBuilder = new StringBuilder();
       requestBuilder.append("POST /whisperlink ");
       requestBuilder.append("HTTP/1.0");
       requestBuilder.append("\r\n");
       this.appendHeader(requestBuilder, "x-amzn-dev-uuid", localDevice.uuid);
       this.appendHeader(requestBuilder, "x-amzn-dev-name", localDevice.friendlyName);
       this.appendHeader(requestBuilder, "x-amzn-dev-type", String.valueOf(localDevice.deviceType));
       this.appendHeader(requestBuilder, "x-amzn-dev-version", String.valueOf(localDevice.version));
       this.appendHeader(requestBuilder, "x-amzn-cli-app-id", localAppId);
       this.appendHeader(requestBuilder, "x-amzn-svc-uuid", service.sid);
       this.appendHeader(requestBuilder, "x-amzn-svc-version", Short.toString(service.version));
       if ((protocolName != null) && (!"bp".equals(protocolName))) {
           this.appendHeader(requestBuilder, "x-amzn-protocol", protocolName);
       }
       // Token headers from the external server are appended verbatim, without appendHeader's CRLF
       // check.
       if((authToken != null) && PlatformManager.peekInstance().hasService(ExternalServer.class)) {
           ExternalServer externalServer = PlatformManager.peekInstance().getService(ExternalServer.class);
           String extraHeaders = externalServer.getExtraHeaders(authToken);
           PlatformLog.debug("TWhisperLinkTransport", "Extra Headers added", null);
           requestBuilder.append(extraHeaders);
       }
       // Public keys are sent only as a pair of non-empty values, matching how the server accepts
       // them.
       if(!CommonUtils.isNullOrEmpty(localPubKey) && !CommonUtils.isNullOrEmpty(remotePubKey)) {
           this.appendHeader(requestBuilder, "x-amzn-loc-pub-key", localPubKey);
           this.appendHeader(requestBuilder, "x-amzn-rem-pub-key", remotePubKey);
       }
       if(channelName != null) {
           this.appendHeader(requestBuilder, "x-amzn-channel", channelName);
       }
       if(assocTransId != null) {
           this.appendHeader(requestBuilder, "x-amzn-assoc-trans-id", assocTransId);
       }
       this.appendHeader(requestBuilder, "x-amzn-connection-id", connectionId);
       // The version is always sent; the four connection-info values that follow appear only when
       // non-null.
       this.appendHeader(requestBuilder, "x-amzn-connection-version", String.valueOf(connectionVersion));
       this.appendHeader(requestBuilder, "x-amzn-connection-metadata", connectionMetadata);
       this.appendHeader(requestBuilder, "x-amzn-svc-hash", serviceHash);
       this.appendHeader(requestBuilder, "x-amzn-account-hint", accountHint);
       this.appendHeader(requestBuilder, "x-amzn-amzn-dev-type", deviceType);
       if(directAppConn) {
           this.appendHeader(requestBuilder, "x-amzn-app-conn", new Boolean(directAppConn).toString());
       }
       // -1 means no server read timeout is requested.
       if (serverReadTimeout != -1) {
           this.appendHeader(requestBuilder, "x-amzn-ser-read-timeout", Integer.toString(serverReadTimeout));
       }
       PlatformLog.info("TWhisperLinkTransport",
                String.format("Initiating connection to Service: %s Connection Id: %s Channel: %s on Device: %s",
                                         service.sid, connectionId, channelName,(remoteDevice == null) ? "null" : remoteDevice.uuid), null);
       
       // The empty line ends the header block.
       requestBuilder.append("\r\n");

       // verify
       checkEncryption(service);
       if (delegate instanceof WhisperLinkTransport) {
           throw new ServerException("Must use base layer transport for reading and writing connection headers");
       }
       try {
           String str = requestBuilder.toString();
           int length = str.length();
           // The 8192 limit counts characters before UTF-8 encoding, so multi-byte text can yield
           // more bytes than that.
           if (length > 8192) {
              String seg = "String write contains more than max chars. Size:"
                                 + length + ". Max:8192";
              throw new ServerException(seg);
           }
           byte[] data = str.getBytes("UTF-8");
           delegate.write(data, 0, data.length);
       } catch (UnsupportedEncodingException ex) {
           throw new ServerException("JVM does not support UTF-8");
       }
       // Flushing here pushes the headers out even when no payload follows, so openConnection can
       // then wait for the reply.
       delegate.flush();

       PlatformLog.debug("TWhisperLinkTransport", "headers written", null);
   }
   
    /**
     * A null or "bp" name gives the default protocol; any other name goes to
     * CommonUtils.newProtocol, whose null result readServerHeaders treats as unsupported.
     */
    public final Protocol createProtocol(ConnectionTransport transport) {
        if (protocolName != null && !"bp".equals(protocolName)) {
            return CommonUtils.newProtocol(protocolName, transport);
        }
        return new DefaultProtocol(transport, false, true);
    }

    /**
     * Builds a device record for the peer from the handshake fields once and caches it; without a
     * uuid it throws IllegalStateException. With an empty serviceHash only uuid, account hint,
     * name and version are set; otherwise, if the channel has a factory, routes maps channelName
     * to the route derived from the metadata (left empty when no route results), and the device
     * type and extra device-type value are added.
     */
    public DeviceInfo assembleDevice() {
        if(assembledDevice == null) {
            if(localDevice.uuid == null) {
                throw new IllegalStateException("Cannot assemble device with a null UUID");
            } else {
                assembledDevice = new DeviceInfo();
                assembledDevice.uuid = localDevice.uuid;
                assembledDevice.accountHint = accountHint;
                assembledDevice.friendlyName = localDevice.friendlyName;
                assembledDevice.setVersion(localDevice.version);
                if(CommonUtils.isNullOrEmpty(serviceHash)) {
                    PlatformLog.debug("TWhisperLinkTransport",
                            "Connection from an older device. Cannot assemble device from header", null);
                } else {
                    ChannelFactory f =PlatformManager.peekInstance().getExternalChannel(channelName);
                    if(f != null) {
                        Route r = f.getRoute(connectionMetadata, delegate);
                        HashMap<String, Route> fullRoute = new HashMap<String, Route>();
                        if(r != null) {
                            fullRoute.put(channelName, r);
                        }
                        assembledDevice.routes = fullRoute;
                    }
                    assembledDevice.setDeviceType(localDevice.deviceType);
                    CommonUtils.putDeviceExtra(assembledDevice, "dev.amazon.device.type",deviceType);
                }
            }
        }
        return assembledDevice;
    }

    /**
     * Reads the request line and headers from the base transport; another instance of this class
     * as delegate is refused.
     */
    public String readRequestHeaders() throws ServerException {
       if (delegate instanceof WhisperLinkTransport) {
           throw new ServerException("Must use base layer transport for reading and writing connection headers");
       }
       HttpRequestLineReader headerReader = new HttpRequestLineReader(delegate);
       return headerReader.readRequest();
   }

    /**
     * Maps a reply status to a connection error: 400 to 650, 401 to 1005, 404 to 1003, 500 to
     * 1004, 501 to 605, 503 to 1002, 504 to 1001, 505 to 1008, and 506 or 507 to 1013. Any other
     * code yields -1 with an unknown-error message; readClientResponse calls it only for codes
     * other than 200.
     */
    public static ConnectionException errorForCode(int code) {
        int err = -1;
        String errMessage = "Unknown error returned from server";
        if (code == 400) {
            err = 650;
            errMessage = "Sever unable to parse connection request";
        } else if (code == 501) {
            err = 605;
            errMessage = "Server unable to use specified connection protocols";
        } else if (code == 503) {
            err = 1002;
            errMessage = "Server busy. Doesn't accept new connections";
        } else if (code == 504) {
            err = 1001;
            errMessage = "WP Core busy. Doesn't accept new connections";
        } else if (code == 404) {
            err = 1003;
            errMessage = "Remote service can't be found or started.";
        } else if (code == 500) {
            err = 1004;
            errMessage = "Remote service internal error";
        } else if(code == 401) {
            err = 1005;
            errMessage = "Remote device authentication error";
        } else if(code == 505) {
            err = 1008;
            errMessage = "Caller device can't be found on remote device";
        } else if(code == 506 || code == 507) {
            err = 1013;
            errMessage = "Failed to get direct application connection";
        }
        return new ConnectionException(err, errMessage);
    }

    /**
     * Passes the buffered bytes to the delegate without flushing it, then starts a fresh 1470-byte
     * array; with nothing buffered it writes nothing.
     */
    public final void flushBuffer() throws StreamException {
        synchronized (bufferLock) {
            if (bufferedCount <= 0) {
                return;
            }
            delegate.write(writeBuffer, 0, bufferedCount);
            writeBuffer = new byte[MAX_BUFFER_SIZE];
            bufferedCount = 0;
        }
    }

    @Override
    public void flush() throws StreamException {
        // Sends a pending server status line, then the buffered payload, then flushes the delegate
        // if it is still open, ignoring its errors; nothing is flushed when the status line could
        // not reach a departed client.
        if (sendResponseHeaders()) {
            flushBuffer();
            if (delegate.isOpen()) {
                try {
                    delegate.flush();
                } catch (Exception e) {
                    // Errors while flushing the delegate are ignored
                }
            }
        }
    }

    @Override
    public String getConnectionInfo() {
        return delegate.getConnectionInfo();
    }

    @Override
    public boolean isOpen() {
        // Needs both the handshake flag and an open delegate, so a delegate closed underneath also
        // shows as closed here.
        return open.get() && delegate.isOpen();
    }

    @Override
    public void open() throws StreamException {
        openConnection();
    }

    /**
     * A client's first read consumes the reply headers so that only payload reaches the caller.
     */
    @Override
    public int read(byte[] buf, int off, int len) throws StreamException {
        readClientResponse();
        return delegate.read(buf, off, len);
    }

    @Override
    public int readFully(byte[] buf, int off, int len) throws StreamException {
        readClientResponse();
        return delegate.readFully(buf, off, len);
    }

    /**
     * Created lazily over this transport, so protocol traffic passes through its buffering and
     * handshake; a server may already have built one from the request's protocol header.
     */
    public Protocol getProtocol() {
        if (protocol == null) {
            protocol = createProtocol(this);
        }
        return protocol;
    }

    /**
     * Opens the delegate if needed, then runs the handshake once; a call after success only
     * reopens a closed delegate and returns.
     */
    public void openConnection() throws StreamException {
        if (!delegate.isOpen()) {
            delegate.open();
        }
        if (open.get()) {
            return;
        }
        if (client) {
            try {
                writeRequestHeaders();
            } catch (ConnectionException e) {
                throw e;
            } catch (ServerException e) {
                PlatformLog.warning("TWhisperLinkTransport", "Open Failure", e);
                throw new StreamException(e);
            }
        } else {
            try {
                readServerHeaders();
            } catch (ConnectionException e) {
                throw e;
            } catch (ServerException e) {
                PlatformLog.error("TWhisperLinkTransport", "Server open error", e);
                throw new StreamException(e);
            }
        }
        // The flag is set before reading the reply because readClientResponse rejects a transport
        // that is not open.
        open.set(true);
        if (client) {
            readClientResponse();
            // The client's associated transport exists only after a 200 reply created it, so it is
            // opened here.
            if (associatedTransport != null) {
                associatedTransport.open();
            }
        }
        // The listener is given the delegate, not this wrapper, and only after the whole
        // handshake.
        if (listener != null) {
            listener.onConnectionOpened(delegate);
        }
    }

    /**
     * Scans from index to the end with a small state machine and puts each name:value pair into
     * map, a repeated name replacing the earlier value. Spaces before a name and before a value
     * are skipped and a value runs up to the CR, so "a: b\r\n" stores a=b and "a:\r\n" stores a
     * with an empty value. The next name starts only after a CR directly followed by LF, and the
     * closing empty line adds nothing.
     */
    public void parseHeaders(Map<String, String> map, int index, String headers) {
        String name = null;
        // 0: before name, 1: in name, 2: before value, 3: in value, 4: waiting for LF
        int state = 0;
        int start = 0;
        char previous = '\0';
        while (index < headers.length()) {
            char ch = headers.charAt(index);
            if (state == 0) {
                if (ch != ' ') {
                    start = index;
                    state = 1;
                }
            } else if (state == 1) {
                if (ch == ':') {
                    name = headers.substring(start, index);
                    state = 2;
                    start = -1;
                }
            } else if (state == 2) {
                if (ch == '\r') {
                    map.put(name, "");
                    state = 4;
                } else if (ch != ' ') {
                    start = index;
                    state = 3;
                }
            } else if (state == 3) {
                if (ch == '\r') {
                    map.put(name, headers.substring(start, index));
                    state = 4;
                }
            } else if (state == 4) {
                if (ch == '\n' && previous == '\r') {
                    state = 0;
                    start = -1;
                }
            }
            index++;
            previous = ch;
        }
    }
    }
