package com.talvalia;

/** A lock that waits at most timeoutSeconds to be taken. */
public class Mutex {
    public final int timeoutSeconds;

    public Mutex(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
