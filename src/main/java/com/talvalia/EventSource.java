package com.talvalia;

/** A source of events, with its listener type. */
public interface EventSource {
    interface Listener {
    }
}
