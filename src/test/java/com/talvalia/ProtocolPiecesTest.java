/*
 * Plain JUnit checks for two protocol building blocks. The first is WebSocketListener's own ping
 * handling, which must send back a pong with the same payload through the connection it is given.
 * The second is SeedKeySpec, whose scalar and public point must match what the EdDSA library
 * derives from the same 32-byte Ed25519 seed.
 */
package com.talvalia;

import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable;
import net.i2p.crypto.eddsa.spec.EdDSAParameterSpec;
import net.i2p.crypto.eddsa.spec.EdDSAPrivateKeySpec;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ProtocolPiecesTest {
    @Test
    public void pingIsAnsweredByPongWithItsPayload() {
        List<Frame> sent = new ArrayList<>();
        // Only the other callbacks are stubbed; onWebsocketPing is left to WebSocketListener's own
        // implementation, which is what this test checks.
        WebSocketListener listener = new WebSocketListener() {
            public java.net.InetSocketAddress getRemoteSocketAddress(WebSocket c) { return null; }
            public java.net.InetSocketAddress getLocalSocketAddress(WebSocket c) { return null; }
            public void onWebsocketMessageFragment(WebSocket c, Frame f) { }
            public void onWriteDemand(WebSocket ws) { }
            public void onWebsocketMessage(WebSocket c, String m) { }
            public void onWebsocketMessage(WebSocket c, ByteBuffer b) { }
            public void onWebsocketOpen(WebSocket c, HandshakeData h) { }
            public void onWebsocketClose(WebSocket c, int code, String r, boolean remote) { }
            public void onWebsocketClosing(WebSocket c, int code, String r, boolean remote) { }
            public void onWebsocketCloseInitiated(WebSocket c, int code, String r) { }
            public void onWebsocketError(WebSocket c, Exception ex) { }
        };
        // The method reference stands in for the connection, so each frame the handler sends lands
        // in the sent list.
        listener.onWebsocketPing(sent::add, new PingFrame(ByteBuffer.wrap(new byte[] {7, 8})));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof PongFrame);
        assertEquals(ByteBuffer.wrap(new byte[] {7, 8}), sent.get(0).payload);
    }

    @Test
    public void seedKeyMatchesTheCurvePackagesDerivation() {
        EdDSAParameterSpec ed25519 = EdDSANamedCurveTable.getByName(EdDSANamedCurveTable.ED_25519);
        byte[] seed = new byte[32];
        // Bytes 0 to 31 give a fixed seed, so the two derivations can be compared byte for byte.
        for (int i = 0; i < seed.length; i++) seed[i] = (byte) i;
        SeedKeySpec spec = new SeedKeySpec(seed, new CurveParameters(ed25519));
        EdDSAPrivateKeySpec expected = new EdDSAPrivateKeySpec(seed, ed25519);
        assertArrayEquals(expected.geta(), spec.scalar);
        assertArrayEquals(expected.getA().toByteArray(), spec.publicPoint.element.toByteArray());
        // A seed one byte short of 32 must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new SeedKeySpec(new byte[31], new CurveParameters(ed25519)));
    }
}
