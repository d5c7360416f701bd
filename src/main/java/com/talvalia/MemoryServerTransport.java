/*
 * In-process server transport: clients pass connection transports to enqueue, and accept takes
 * them one at a time from a queue bounded at 200. listen marks the server open and registers it
 * under its name in the shared registry. close unregisters it, marks it closed and posts a poison
 * pill, so that an accept blocked on the queue wakes up and returns null. enqueue and accept both
 * refuse work unless the server is open, that is after listen and before close.
 */
package com.talvalia;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MemoryServerTransport extends ServerTransport {
    /**
     * Sentinel compared by identity in accept; accept never opens or returns it.
     */
    public static final MemoryTransport POISON_PILL = new MemoryTransport(null, "poison", 0, false);
    public int clientId;
    public final String name;
    public BlockingQueue<MemoryTransport> queue = new LinkedBlockingQueue(200);
    public final MemoryTransportRegistry registry;
    public volatile boolean isOpen = false;

    public void enqueue(MemoryTransport memoryTransport) throws StreamException {
        if (this.isOpen) {
            try {
                // Waits up to one second for room; if the queue is still full after that, the
                // connection fails.
                if (!this.queue.offer(memoryTransport, 1000, TimeUnit.MILLISECONDS)) {
                    throw new StreamException("Connection failed. Server transport is busy.");
                }
                return;
            } catch (InterruptedException e) {
                throw new StreamException("Interrupted when making connection");
            } catch (NullPointerException e) {
                throw new StreamException("Transport is null");
            }
        }
        throw new StreamException(1, "Server socket is not running");
    }

    @Override
    public ConnectionTransport accept() throws StreamException {
        if (this.isOpen) {
            try {
                MemoryTransport connectionTransport = this.queue.take();
                // isOpen is checked again because close may have run while take was blocked; any
                // leftover entries are then dropped.
                if (!this.isOpen || connectionTransport == POISON_PILL) {
                    this.queue.clear();
                    return null;
                }
                // Each accepted transport gets this server's client id before it is opened.
                connectionTransport.clientId = this.clientId;
                connectionTransport.open();
                return connectionTransport;
            } catch (InterruptedException e) {
                PlatformLog.warning("TWpMemoryServerTransport", "Server socket interrupted", null);
                return null;
            }
        }
        throw new StreamException(6, "Can't accept while TWpMemoryServerTransport closed! ");
    }

    @Override
    public void close() {
        if (this.isOpen) {
            PlatformLog.debug("TWpMemoryServerTransport", Strings.builderOf("Closing server transport ").append(this.name).toString(), null);
            MemoryTransportRegistry registry = this.registry;
            synchronized (registry) {
                if (this.name != null) {
                    registry.servers.remove(this.name);
                }
            }
            this.isOpen = false;
            this.queue.offer(POISON_PILL);
        }
    }

    @Override
    public void listen() {
        this.isOpen = true;
        MemoryTransportRegistry registry = this.registry;
        synchronized (registry) {
            if (this.name != null) {
                registry.servers.put(this.name, this);
            }
        }
    }

    public MemoryServerTransport(MemoryTransportRegistry registry, String name, int clientId) {
        this.registry = registry;
        this.name = name;
        this.clientId = clientId;
    }

    @Override
    public void destroy() {
        close();
    }
}
