package com.talvalia;

/** A WebSocket connection that frames can be sent on. */
public interface WebSocket {
    void sendFrame(Frame frame);
}
