package com.talvalia;

/** The server's side of a WebSocket handshake. */
public interface ServerHandshake extends HandshakeData {
}
