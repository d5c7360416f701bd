/*
 * Holds what a server takes from its builder: the listening transport, a factory that makes a
 * protocol for each connection, a hook told of each served connection, and an optional listening
 * callback. The builder supplies a DefaultProtocol factory and a no-op closer by default, so only
 * the transport has to be given.
 */
package com.talvalia;

/** A server of RPC connections: how it makes protocols, and its hooks. */
public abstract class BaseServer {
    public interface ProtocolFactory {
        Protocol createProtocol(ConnectionTransport transport);
    }

    /** Told of each connection a worker starts serving. */
    public interface TransportCloser {
        void register(ConnectionTransport transport);
    }

    public interface ListeningCallback {
        void onListening();
    }

    public static class BaseServerBuilder<T extends BaseServerBuilder<T>> {
        public final ServerTransport transport;
        /**
         * By default each connection gets a DefaultProtocol built with the flags false and true.
         */
        public ProtocolFactory protocolFactory = transport -> new DefaultProtocol(transport, false, true);
        public TransportCloser transportCloser = transport -> { };
        public ListeningCallback listeningCallback;

        public BaseServerBuilder(ServerTransport transport) {
            this.transport = transport;
        }
    }

    public final ServerTransport transport;
    public final ProtocolFactory protocolFactory;
    public final TransportCloser transportCloser;
    /**
     * Unlike the other settings it is not final, so it can be replaced after construction.
     */
    public ListeningCallback listeningCallback;
    /**
     * Volatile, so a change made on one thread is seen by the others without locking.
     */
    public volatile boolean running;

    protected BaseServer(BaseServerBuilder<?> builder) {
        transport = builder.transport;
        protocolFactory = builder.protocolFactory;
        transportCloser = builder.transportCloser;
        listeningCallback = builder.listeningCallback;
    }
}
