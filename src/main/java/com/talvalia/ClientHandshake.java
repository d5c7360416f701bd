package com.talvalia;

/** The client's side of a WebSocket handshake. */
public interface ClientHandshake extends HandshakeData {
}
