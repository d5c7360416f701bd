package com.talvalia;

import java.nio.ByteBuffer;

/** A ping control frame. */
public class PingFrame extends Frame {
    public PingFrame(ByteBuffer payload) {
        super(payload);
    }
}
