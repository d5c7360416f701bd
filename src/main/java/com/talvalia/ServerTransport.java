package com.talvalia;

/** Listening end: accept hands out one ConnectionTransport per incoming connection. */
public abstract class ServerTransport {
    public abstract void listen();

    public abstract ConnectionTransport accept();

    public abstract void close();

    public abstract void destroy();

    /** Wakes a blocked accept, which then ends. */
    public void interrupt() {
        close();
    }
}
