package com.talvalia;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Base for WebSocket event callbacks. Abstract methods must be implemented; the others have
 * default behaviour that subclasses may override.
 */
public abstract class WebSocketListener {

    public WebSocketListener() {
    }

    public abstract InetSocketAddress getRemoteSocketAddress(WebSocket conn);

    public abstract InetSocketAddress getLocalSocketAddress(WebSocket conn);

    /**
     * @see #onWebsocketMessage(WebSocket, String)
     * @see #onWebsocketMessage(WebSocket, ByteBuffer)
     **/
    @Deprecated
    public abstract void onWebsocketMessageFragment(WebSocket conn, Frame frame);

    /**
     * Called when the client has received the server's handshake response.
     *
     * @param conn     The connection.
     * @param request  The handshake the client sent to the server.
     * @param response The handshake response received from the server.
     */
    public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request, ServerHandshake response) {
    }

    /**
     * Called when the server has received a client's handshake.
     *
     * @param conn    The connection.
     * @param draft   The protocol draft of the connection.
     * @param request The handshake the client sent to the server.
     * @return the handshake data used for the response to the client
     */
    public NamedValue onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                                                           ClientHandshake request) {
        // The default returns a new TextValue, so each handshake response gets its own instance.
        return new TextValue();
    }

    public abstract void onWriteDemand(WebSocket ws);

    public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake request) {
    }

    public abstract void onWebsocketMessage(WebSocket conn, String message);

    public abstract void onWebsocketMessage(WebSocket conn, ByteBuffer blob);

    public abstract void onWebsocketOpen(WebSocket conn, HandshakeData handshakedata);

    public abstract void onWebsocketClose(WebSocket conn, int code, String reason,
                                          boolean remote);

    public abstract void onWebsocketClosing(WebSocket conn, int code, String reason,
                                            boolean remote);

    public abstract void onWebsocketCloseInitiated(WebSocket conn, int code, String reason);

    public abstract void onWebsocketError(WebSocket conn, Exception ex);

    /**
     * Default reply to a ping. The frame must be a PingFrame or the cast throws
     * ClassCastException.
     */
    public void onWebsocketPing(WebSocket conn, Frame f) {
        // The pong is built from the ping it answers.
        conn.sendFrame(new PongFrame((PingFrame) f));
    }

    /**
     * Pongs need no reply, so the default does nothing.
     */
    public void onWebsocketPong(WebSocket conn, Frame f) {
        return;
    }
}
