/*
 * Runs the socket transports over loopback TCP, once with a service processor serving one callback
 * and once with a device-bound wrapper around the client end. Each test listens on port 0 so the
 * system picks a free port, which is read back from the server socket before the client connects.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SocketTransportTest {
    @Test
    public void callbackServiceRunsOverLoopbackTcpUntilTheServerHangsUp() throws Exception {
        SocketServerTransport server = new SocketServerTransport("127.0.0.1", 0);
        server.listen();
        List<String> searched = new ArrayList<>();
        // Accepting blocks until the client below connects, so the server end is served on its own
        // thread; it handles the one call and then closes its end.
        Thread serving = new Thread(() -> {
            ConnectionTransport end = server.accept();
            Protocol p = new DefaultProtocol(end, false, true);
            new ServiceMessages.ServiceProcessor<>(new ServiceMessagesTest.Recorder() {
                @Override
                public void discoveryComplete(String explorerId) {
                    searched.add(explorerId);
                }
            }).process(p, p);
            end.close();
        });
        serving.start();
        SocketTransport client = new SocketTransport("127.0.0.1", server.serverSocket.getLocalPort(), 2000, 2000);
        client.open();
        Protocol protocol = new DefaultProtocol(client, false, true);
        new ServiceMessages.ServiceClient(protocol, protocol).discoveryComplete("mdns");
        // Joining before the assertion makes the recorded id visible here; the five-second bound
        // keeps a stuck server from hanging the test.
        serving.join(5000);
        assertEquals(List.of("mdns"), searched);
        try {
            // The server closed its end after one call, so reading a next message fails, with type
            // 4 for the hang-up.
            protocol.readMessageBegin();
            fail();
        } catch (StreamException e) {
            assertEquals(4, e.type);
        }
        client.close();
        server.close();
    }

    /** A transport bound to a device sends what it flushes, and at close what is still pending. */
    @Test
    public void boundTransportSendsWhatItFlushesAndWhatIsPendingAtClose() throws Exception {
        SocketServerTransport server = new SocketServerTransport("127.0.0.1", 0);
        server.listen();
        SocketTransport client = new SocketTransport("127.0.0.1", server.serverSocket.getLocalPort(), 2000, 2000);
        client.open();
        SocketTransport accepted = (SocketTransport) server.accept();
        accepted.socket.setSoTimeout(2000);
        DeviceBoundTransport bound = new DeviceBoundTransport(client, new DeviceInfo());
        byte[] got = new byte[4];
        bound.write("ping".getBytes(StandardCharsets.UTF_8), 0, 4);
        bound.flush();
        accepted.readFully(got, 0, 4);
        assertEquals("ping", new String(got, StandardCharsets.UTF_8));
        bound.write("pong".getBytes(StandardCharsets.UTF_8), 0, 4);
        // Nothing flushes this second write, so it reaches the peer only because close sends what
        // is pending.
        bound.close();
        accepted.readFully(got, 0, 4);
        assertEquals("pong", new String(got, StandardCharsets.UTF_8));
        // After the close the peer reads end of stream, -1.
        assertEquals(-1, accepted.read(got, 0, 1));
        accepted.close();
        server.close();
    }
}
