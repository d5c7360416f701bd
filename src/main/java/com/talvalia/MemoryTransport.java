/*
 * Two linked ends exchange byte chunks through blocking queues; each end must be opened before it
 * writes or flushes, and a reader blocks until its peer flushes or closes.
 */
package com.talvalia;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * In-process connection. The client end opens by finding the named server in the registry and
 * queueing the peer end there; flushed bytes go to the peer's input queue, and close gives the peer
 * the end of the stream.
 */
public class MemoryTransport extends ConnectionTransport {
    private static final byte[] EOF = new byte[0];
    public final MemoryTransportRegistry registry;
    public final String serverName;
    public int clientId;
    public final boolean client;
    private final BlockingQueue<byte[]> input = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private byte[] current;
    private int position;
    private MemoryTransport peer;
    private volatile boolean open;

    public MemoryTransport(MemoryTransportRegistry registry, String serverName, int clientId, boolean client) {
        this.registry = registry;
        this.serverName = serverName;
        this.clientId = clientId;
        this.client = client;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() {
        if (open) {
            return;
        }
        if (client) {
            MemoryServerTransport server;
            synchronized (registry) {
                server = registry.servers.get(serverName);
            }
            if (server == null) {
                throw new StreamException(1, "No server transport named " + serverName);
            }
            // The server end shares the client id and is linked to this end both ways before it is
            // queued, so its peer is already set when the server side opens it.
            MemoryTransport serverEnd = new MemoryTransport(registry, serverName, clientId, false);
            serverEnd.peer = this;
            peer = serverEnd;
            server.enqueue(serverEnd);
        }
        // A server end only sets this flag here; its peer was set when the client end created it.
        open = true;
    }

    @Override
    public void close() {
        if (open) {
            open = false;
            // Bytes already flushed stay in the peer's queue ahead of this marker.
            peer.input.offer(EOF);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // A closed end still reads out whatever it received before closing.
        if (!open && input.isEmpty() && current == null) {
            throw new StreamException(1, "Transport not open");
        }
        try {
            if (current == null || position == current.length) {
                current = input.take();
                position = 0;
            }
        } catch (InterruptedException e) {
            throw new StreamException(e);
        }
        if (current == EOF) {
            // Putting the marker back keeps later reads from blocking: with current at the empty
            // marker, the next read takes again and finds it, so every read after the end returns
            // -1.
            input.offer(EOF);
            return -1;
        }
        // One call returns at most what is left of the current chunk: a 10-byte chunk read with
        // length 4 gives 4, 4, then 2.
        int n = Math.min(length, current.length - position);
        System.arraycopy(current, position, buffer, offset, n);
        position += n;
        return n;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        if (!open) {
            throw new StreamException(1, "Transport not open");
        }
        // Writes only buffer; the peer sees nothing until flush.
        output.write(buffer, offset, length);
    }

    @Override
    public void flush() {
        if (!open) {
            throw new StreamException(1, "Transport not open");
        }
        if (output.size() > 0) {
            // Each flush sends the whole buffer as one chunk; an empty buffer sends nothing.
            peer.input.offer(output.toByteArray());
            output.reset();
        }
    }
}
