package com.talvalia;

/**
 * Server side of a service: reads one message from in, runs it and writes any reply to out.
 * Returns false when the message failed and the connection should not be used further.
 */
public interface MessageProcessor {
    boolean process(Protocol in, Protocol out);
}
