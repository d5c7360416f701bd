package com.talvalia;

/** Data of a WebSocket handshake: the resource it asks for. */
public interface HandshakeData {
    String getResourceDescriptor();
}
