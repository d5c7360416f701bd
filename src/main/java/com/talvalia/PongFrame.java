package com.talvalia;

/** A pong control frame; it answers a ping with the ping's payload. */
public class PongFrame extends Frame {
    public PongFrame(PingFrame ping) {
        super(ping.payload.duplicate());
    }
}
