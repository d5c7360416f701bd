package com.talvalia;

import java.nio.ByteBuffer;

/** A WebSocket frame and its payload. */
public abstract class Frame {
    public final ByteBuffer payload;

    public Frame(ByteBuffer payload) {
        this.payload = payload;
    }
}
