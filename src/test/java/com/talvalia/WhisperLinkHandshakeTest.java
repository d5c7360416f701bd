/*
 * Runs the WhisperLink handshake between two WhisperLinkTransports: setUp starts a test platform
 * whose registrar knows only "svc.echo" and a SocketServerTransport on a free port of 127.0.0.1.
 * serveOne accepts and answers one connection on another thread while the test thread opens a
 * client from client, so both ends of the handshake run at once. Tests compare response codes, the
 * device and service the server learned, and on failure the client's ConnectionException code.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The WhisperLink handshake between two WhisperLinkTransports over a 127.0.0.1 socket pair. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhisperLinkHandshakeTest {
    private PlatformManager platform;
    private SocketServerTransport listener;

    @Before
    public void setUp() {
        PlatformFakes.Registrar registrar = new PlatformFakes.Registrar();
        registrar.local.add(new ServiceInfo("svc.echo", "Echo", 0, 0, 0, (short) 1));
        platform = PlatformFakes.start(new PlatformFakes.TestPlatform(), registrar);
        listener = new SocketServerTransport("127.0.0.1", 0);
        listener.listen();
    }

    @After
    public void tearDown() {
        listener.close();
        PlatformFakes.stop(platform);
    }

    private WhisperLinkTransport client(String sid, String deviceName, String protocol) {
        // The local device goes out under the given friendly name, null in the 400 case.
        DeviceInfo local = CommonUtils.getLocalDevice(false);
        local.friendlyName = deviceName;
        SocketTransport socket = new SocketTransport("127.0.0.1", listener.serverSocket.getLocalPort(), 2000, 5000);
        // The client end carries the service id, the local device, the "inet" channel and the
        // protocol; the server end in serveOne has these null and learns them from the handshake.
        return new WhisperLinkTransport(socket, null, new ServiceInfo(sid, null, 0, 0, 0, (short) 1), local, null,
                true, null, null, "inet", protocol, false, null, 0, null, null, null);
    }

    /** Accepts one connection and answers its handshake; the answer goes out even when it fails. */
    private CompletableFuture<WhisperLinkTransport> serveOne() {
        return CompletableFuture.supplyAsync(() -> {
            WhisperLinkTransport server = new WhisperLinkTransport(listener.accept(), null, null, null, null,
                    false, null, null, null, null, false, null, 0, null, null, null);
            try {
                server.open();
                server.flush();
            } catch (ServerException refused) {
                // On refusal only the socket underneath is closed, and the future still completes
                // with the transport, so callers can wait for the server side either way.
                server.delegate.close();
            }
            return server;
        });
    }

    @Test
    public void goodHandshakeCarriesDeviceAndServiceThenBytes() throws Exception {
        CompletableFuture<WhisperLinkTransport> accepted = serveOne();
        WhisperLinkTransport client = client("svc.echo", "Phone", null);
        client.open();
        WhisperLinkTransport server = accepted.get(5, TimeUnit.SECONDS);
        // Both ends see 200 once the handshake succeeds.
        assertEquals(200, server.responseCode);
        assertEquals(200, client.responseCode);
        assertEquals("svc.echo", server.service.sid);
        // The server's localDevice is the device the client sent, with the friendly name the
        // client set, and localAppId is the platform's name.
        assertEquals(CommonUtils.getLocalDevice(false).uuid, server.localDevice.uuid);
        assertEquals("Phone", server.localDevice.friendlyName);
        assertEquals(platform.getPlatformName(), server.localAppId);

        byte[] ping = "ping".getBytes(StandardCharsets.UTF_8);
        client.write(ping, 0, ping.length);
        client.flush();
        byte[] got = new byte[4];
        // After the handshake the transports carry plain bytes, read back in full on the server
        // end.
        server.readFully(got, 0, 4);
        assertEquals("ping", new String(got, StandardCharsets.UTF_8));
        client.close();
        server.close();
    }

    /** With the platform's ExternalServer, a connection whose token it finds valid is accepted. */
    @Test
    public void connectionWithAValidTokenIsAccepted() throws Exception {
        PlatformFakes.addExternalServer(platform);
        // Reruns the good handshake with the external server in place, so all its checks must
        // still hold.
        goodHandshakeCarriesDeviceAndServiceThenBytes();
    }

    /** 400 (no device name), 401 (service unknown to the registrar), 501 (unknown protocol). */
    @Test
    public void errorStatusesBecomeConnectionCodes() throws Exception {
        // Each row is service id, device name, protocol and expected client code: 400 becomes 650,
        // 401 becomes 1005 and 501 becomes 605.
        Object[][] cases = {{"svc.echo", null, null, 650}, {"svc.missing", "Phone", null, 1005},
                {"svc.echo", "Phone", "xp", 605}};
        for (Object[] c : cases) {
            CompletableFuture<WhisperLinkTransport> accepted = serveOne();
            WhisperLinkTransport client = client((String) c[0], (String) c[1], (String) c[2]);
            try {
                client.open();
                fail("handshake accepted for " + c[0]);
            } catch (ConnectionException e) {
                assertEquals(c[3], e.code);
            }
            // Waiting for the server side keeps its one accept from overlapping the next case's
            // connection.
            accepted.get(5, TimeUnit.SECONDS);
            // The client's socket underneath is closed directly after each failed open.
            client.delegate.close();
        }
    }
}
