package com.talvalia;

/** The protocol draft of a WebSocket connection. */
public abstract class Draft {
}
